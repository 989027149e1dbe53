package unnamed;

/**
 * Allow components to show/hide.
 *
 */
public abstract class ShowHidePanel extends Component
{
    /**
     * Show this component.
     */
    public abstract void show();
    /**
     * Hide this component.
     */
    public abstract void hide();
}
