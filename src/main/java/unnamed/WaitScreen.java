package unnamed;

public final class WaitScreen extends Screen
{
    /**
     * Singleton instance.
     */
    private static final WaitScreen instance = new WaitScreen();
    /**
     * Message label.
     */
    private TextBlock messageLabel;
    /**
     * Index of the first point.
     */
    private int index;
    /**
     * Last tick (milisecond).
     */
    private long lastTick;
    /**
     * Message width.
     */
    private final int width = 150;
    /**
     * Message height.
     */
    private final int height = 100;
    /**
     * Message left.
     */
    private final int left = 165;
    /**
     * Message top.
     */
    private final int top = 110;
    /**
     * Wait sign.
     */
    private final Image waitIcon;
    /**
     * Number of visible points.
     */
    private final int visibleCount = 3;
    /**
     * Points.
     */
    private final SpriteSheet waitDots;
    /**
     * Positions of points.
     */
    private final int[][] positions = {{23, 4}, {37, 9}, {42, 23}, {36, 36}, {23, 42}, {9, 37}, {4, 23}, {10, 10}};

    /**
     * Private constructor.
     */
    private WaitScreen()
    {
        this.waitIcon = Images.wait;
        this.waitDots = new SpriteSheet(Images.waitPoints, 3);
    }

    /**
     * Get singleton instance.
     * @return Singleton instance.
     */
    public static final WaitScreen getInstance()
    {
        return instance;
    }
    
    /**
     * Advance animation frame of the indicator.
     */
    private void advanceFrame()
    {
        // Timed against GameCanvas.lastFrameTime, so the dots advance at most once per 66 ms
        // whatever the update rate. With 30 ms frames that is about every third update.
        long millisPerFrame = 66;

        // Passed enough time?
        if ((GameCanvas.lastFrameTime - this.lastTick) >= millisPerFrame)
        {
            this.lastTick = GameCanvas.lastFrameTime;

            // Wraps around the eight dot positions.
            this.index = GameUtils.positiveMod(this.index + 1, this.positions.length);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see unnamed.Screen#update()
     */
    @Override
    public void update()
    {
        super.update();

        // Scroll background
        ScrollingBackground.getInstance().scroll();

        // Advance the animation frame of the wait indicator too
        this.advanceFrame();
    }
    
    /**
     * Set message.
     * @param message Message.
     */
    public void setMessage(String message)
    {
        // Must be called before the screen is painted; messageLabel has no other value.
        this.messageLabel = new TextBlock(message, -15261140,
                                          0, this.width - 7,
                                          BitmapFont.SIZE, 1, 1);
    }
    
    /*
     * (non-Javadoc)
     * @see unnamed.Screen#paint(unnamed.GraphicsContext, int, int)
     */
    @Override
    public void paint(GraphicsContext g, int left, int top)
    {
        super.paint(g, left, top);

        // Draw background
        ScrollingBackground.getInstance().paint(g, left, top);

        // Draw panel
        left += this.left;
        // Centres the 150x100 panel in 480x320: (480 - 150) / 2 = 165 and (320 - 100) / 2 = 110.
        top += this.top;
        DrawUtils.fillBorderedRect(g, left, top, this.width, this.height, -14205614);

        // Draw message
        DrawUtils.drawSpriteShadow(g, this.messageLabel, left, top);

        // Draw waiting sign
        left += (this.width - (this.waitIcon.getWidth())) / 2;
        // Centres the icon horizontally in the panel, 35 pixels below its top.
        top += 35;

        // Draw the first several dot points
        for (int i = 0; i < this.visibleCount; i++)
        {
            // Draws the current position and the two before it as a trail. positiveMod wraps
            // negatives, so index 1 with i = 2 gives 7.
            int index = GameUtils.positiveMod(this.index - i, this.positions.length);

            // Note: 'i' is used to determine point's bitmap
            this.waitDots.drawFrame(g, left + this.positions[index][0], top + this.positions[index][1], i);
        }

        // Draw the wait sign on top
        DrawUtils.setFullClip(g);
        // Drawn after the dots so the icon covers them.
        g.drawImage(this.waitIcon, left, top, 20);
    }
}
