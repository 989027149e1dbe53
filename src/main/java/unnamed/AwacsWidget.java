/*
 * Draws a square panel that shows a bound unit from the battlefield and, once that unit is
 * destroyed, plays a timed shutdown animation in its place. The single shared instance from
 * getInstance must be given a unit through bind before paint runs, since paint reads the unit on
 * every frame. Pressing the panel looks up a unit of its own, selects it and points the radar at
 * it, then shows a tooltip at the panel's centre.
 */
package unnamed;

public final class AwacsWidget extends Widget {
    private static final AwacsWidget instance = new AwacsWidget();
    private WarUnit unit;
    private long destroyedAt = -1L;
    private int verticalWipe = 0;
    private int horizontalWipe = 0;
    private int color = 255;

    private AwacsWidget() {
    }

    protected static final AwacsWidget getInstance() {
        return instance;
    }

    /**
     * Rebinding clears the destruction time and the dot brightness so the animation can start
     * again; the wipe sizes are reset later, on the first destroyed frame.
     */
    protected void bind(WarUnit unit) {
        this.unit = unit;
        this.destroyedAt = -1L;
        this.color = 255;
    }

    @Override
    public void press(int x, int y) {
        super.press(x, y);
        // When no matching unit is found, the selection and radar stay as they were and only the
        // lost message is shown.
        WarUnit awacs = Battlefield.getInstance().findUnitOfType(0, 6);
        String msg = "AWACS lost";
        if(awacs != null) {
            msg = "AWACS view";
            Battlefield.getInstance().selectUnit(awacs);
            RadarWidget.getInstance().setTarget(awacs);
        }

        Tooltip.getInstance().show(msg, this.left + this.getWidth() / 2, this.top + this.getHeight() / 2);
    }

    @Override
    protected int getHeight() {
        return 89;
    }

    @Override
    protected int getWidth() {
        return 89;
    }

    @Override
    public void paint(GraphicsContext graphics) {
        DrawUtils.setFullClip(graphics);
        DrawUtils.fillBorderedRect(graphics, this.left, this.top, this
                .getWidth() - 1, this.getHeight() - 1, -16777216);
        // The 3-pixel inset leaves an 83 by 83 area inside the 89-pixel panel.
        int innerLeft = this.left + 3;
        int innerTop = this.top + 3;
        int innerWidth = this.getWidth() - 6;
        int innerHeight = this.getHeight() - 6;
        graphics.setClip(innerLeft, innerTop, innerWidth, innerHeight);
        if(this.unit.isDestroyed()) {
            BackgroundTiles.getInstance().drawTiles(graphics, innerLeft, innerTop, innerWidth, innerHeight);
            // The first destroyed frame only records the time, so for the next 1000 ms just the
            // tiles show.
            if(this.destroyedAt == -1L) {
                this.destroyedAt = GameCanvas.lastFrameTime;
                this.verticalWipe = 0;
                this.horizontalWipe = 0;
            } else if(GameCanvas.lastFrameTime - this.destroyedAt > 1000L) {
                graphics.setColor(-16777216);
                // Stage one grows bars from top and bottom toward half the inner height, 41; stage
                // two fills the area and shrinks a centre line from both sides; stage three fades
                // a centre dot.
                if(this.verticalWipe < innerHeight / 2) {
                    graphics.fillRect(innerLeft, innerTop, innerWidth, this.verticalWipe);
                    graphics.fillRect(innerLeft, innerTop + innerHeight - this.verticalWipe, innerWidth, this.verticalWipe);
                    this.verticalWipe = (int)GameUtils.approachWithThreshold(this.verticalWipe, innerHeight / 2, 2.0D, 1.0D);
                } else {
                    graphics.fillRect(innerLeft, innerTop, innerWidth, innerHeight);
                    if(this.horizontalWipe < innerWidth / 2) {
                        graphics.setColor(-1);
                        graphics.drawLine(this.horizontalWipe + innerLeft, innerHeight / 2 + innerTop, innerLeft + innerWidth - this.horizontalWipe, innerTop + innerHeight / 2);
                        this.horizontalWipe = (int)GameUtils.approachWithThreshold(this.horizontalWipe, innerWidth / 2, 2.0D, 1.0D);
                    } else if(this.color > 0) {
                        graphics.setColor(this.color, this.color, this.color);
                        graphics.fillArc(innerWidth / 2 + innerLeft - 3, innerHeight / 2 + innerTop - 3, 6, 6, 0, 360);
                        // Drops by 10 per frame, so 255, 245 and so on down to 5 are drawn, 26
                        // frames in all, and then -5 ends the fade.
                        this.color -= 10;
                    }
                }
            }
        } else {
            Battlefield.getInstance().drawUnit(graphics, this.unit, innerLeft, innerTop, innerWidth, innerHeight);
        }

        DrawUtils.setFullClip(graphics);
    }
}
