/*
 * Vertical slider that sets a zoom level from 0 to 100 by thumb position, with the top meaning
 * 100. Press and drag both move the thumb through moveThumb. A press that moves it also shows a
 * zoom in or zoom out tooltip and stamps the time, and later drags hide that tooltip once enough
 * time has passed. Paint eases the drawn thumb toward its target position on each frame.
 */
package unnamed;

public final class ZoomSlider extends Widget {
    private static final ZoomSlider instance = new ZoomSlider();

    private long lastZoomTime;
    private final Image thumbImage = Images.zoom;
    /**
     * Target top y of the thumb; thumbY is the drawn y, started lower than this so the thumb
     * slides into place.
     */
    private int position = (320 - thumbImage.getHeight()) / 2;
    private int thumbY = position + position / 5 * 2;
    private int level = 50;

    private ZoomSlider() {
    }


    protected static final ZoomSlider getInstance() {
        return instance;
    }

    /**
     * Clamps so the thumb's centre follows y while staying 3 pixels clear of both ends, then maps
     * the result linearly to level. Example: if maxY - minY is 200 and newPos is minY + 50, level
     * is 100 - 50*100/200 = 75.
     */
    private void moveThumb(int x, int y, boolean fromPress) {
        final int minY = top + 3;
        final int maxY = top + getHeight() - thumbImage.getHeight() - 3;
        final int newPos = GameUtils.clampInt(minY, y
                - (thumbImage.getHeight() / 2), maxY);

        // Moving down means zooming out, because level falls as position grows.
        if (fromPress) {
            if (newPos > position) {
                notifyZoom("zoom out", x, y);
            } else if (newPos < position) {
                notifyZoom("zoom in", x, y);
            }
        } else {
            final long diff = GameCanvas.lastFrameTime
                    - lastZoomTime;

            // Drags never show a tooltip; they only hide one once more than 333 units of
            // lastFrameTime have passed since the last press that moved the thumb.
            if (diff > 333L) {
                Tooltip.getInstance().hide();
            }
        }

        position = newPos;
        level = GameUtils.clampInt(0, 100 - ((newPos - minY) * 100)
                / (maxY - minY), 100);
    }


    private void notifyZoom(String message, int x, int y) {
        lastZoomTime = GameCanvas.lastFrameTime;
        Tooltip.getInstance().show(message, x, y);
    }

    protected void resetThumb() {
        // y 160 is the middle of the 320-high surface; the thumb centre is placed there, clamped
        // to the track, with no tooltip.
        moveThumb(0, 160, false);
    }

    @Override
    public void press(int x, int y) {
        super.press(x, y);
        moveThumb(x, y, true);
    }

    @Override
    public void drag(int x, int y) {
        super.drag(x, y);
        moveThumb(x, y, false);
    }

    @Override
    protected int getHeight() {
        return 262;
    }

    protected int getLevel() {
        return level;
    }

    @Override
    protected int getWidth() {
        return 30;
    }

    @Override
    public void paint(GraphicsContext graphics) {
        final int left = this.left;
        final int top = this.top;

        DrawUtils.setFullClip(graphics);

        DrawUtils.fillPanel(graphics, left, top,
                getWidth() - 1, getHeight() - 1);

        final int x = left + (getWidth() - thumbImage.getWidth()) / 2;

        // Moves the drawn thumb one step toward the target on each paint, so repainting drives the
        // animation.
        thumbY = (int) GameUtils.approachWithThreshold(thumbY,
                position, 2.0, 1.0);
        graphics.drawImage(thumbImage, x, thumbY, 20);
    }
}
