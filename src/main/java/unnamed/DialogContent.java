package unnamed;

/**
 * Plain holder set once by the constructor; the link labels array is stored as passed, not copied.
 */
public final class DialogContent {
    Image leftImage;
    String title;
    Image rightImage;
    String body;
    String[] linkLabels;
    boolean hasBackButton;

    public DialogContent(Image leftImage, String title, Image rightImage, String body, String[] linkLabels, boolean hasBackButton) {
        this.leftImage = leftImage;
        this.title = title;
        this.rightImage = rightImage;
        this.body = body;
        this.linkLabels = linkLabels;
        this.hasBackButton = hasBackButton;
    }
}
