package unnamed;

/**
 * Plain holder set once by the constructor; the options array is stored as passed, not copied.
 */
public final class MenuEntry {
    Image icon;
    String label;
    Image altIcon;
    String altLabel;
    String[] options;
    boolean enabled;

    public MenuEntry(Image icon, String label, Image altIcon, String altLabel, String[] options, boolean enabled) {
        this.icon = icon;
        this.label = label;
        this.altIcon = altIcon;
        this.altLabel = altLabel;
        this.options = options;
        this.enabled = enabled;
    }
}
