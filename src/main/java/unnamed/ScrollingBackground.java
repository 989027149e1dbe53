package unnamed;

public final class ScrollingBackground
{
    private static final ScrollingBackground instance = new ScrollingBackground();

    private final Image tile;

    private int offset = -100;

    /**
     * Private constructor for singleton pattern.
     */
    private ScrollingBackground()
    {
        this.tile = Images.menuBg;
    }

    /**
     * Get the singleton instance.
     * @return Singleton instance.
     */
    protected static final ScrollingBackground getInstance()
    {
        return instance;
    }

    /**
     * Perform a scroll action in this background.
     */
    protected void scroll()
    {
        // Offset moves right one pixel per call while negative, and jumps back one tile width once
        // it reaches 0, so it stays within [-tile width, 0].
        if (this.offset < 0)
        {
            this.offset += 1;
        }
        else
        {
            this.offset -= this.tile.getWidth();
        }
    }

    /**
     * Paint the scrolling background.
     * @param g Graphics object.
     * @param x Left.
     * @param y Top.
     */
    protected void paint(GraphicsContext g, int x, int y)
    {
        int offset = this.offset;

        g.drawImage(this.tile, offset, y, 20);

        // A negative offset leaves a gap on the right, so a second copy fills it. For example,
        // offset -30 puts the second tile at width - 30.
        if (offset < 0)
        {
            offset += this.tile.getWidth();

            g.drawImage(this.tile, offset, y, 20);
        }
    }
}
