/*
 * Grows a circle from a fixed point in steps until it reaches its maximum radius, then removes
 * itself from the battlefield. drawSweep projects the point with the current zoom and tries copies
 * shifted by minus one, zero and plus one distance on each axis, drawing the first that lands
 * inside the 480 by 320 area. The circle gets darker as it grows.
 */
package unnamed;

public final class RadarPing {
    private static final DoublePoint MIN_BOUNDS = new DoublePoint(0.0D, 0.0D);
    private static final DoublePoint MAX_BOUNDS = new DoublePoint(480.0D, 320.0D);
    private final DoublePoint origin = new DoublePoint();
    private final DoublePoint projected = new DoublePoint();
    private final DoublePoint offset = new DoublePoint();
    private final DoublePoint candidate = new DoublePoint();
    private int radius;
    private final int maxRadius;
    private final int growStep;

    protected RadarPing(DoublePoint origin, int maxRadius) {
        this.origin.copyFrom(origin);
        this.maxRadius = maxRadius;
        // The step divides maxRadius by a random count and is floored at 1: maxRadius 40 and count
        // 8 give 5, while maxRadius 10 and count 20 give 0, which is raised to 1.
        int parts = GameUtils.randomRange(2, 23);
        this.growStep = Math.max(1, this.maxRadius / parts);
    }

    private final boolean drawMarker(GraphicsContext graphics, int left, int top, DoublePoint base, DoublePoint delta, double zoom, int inset) {
        this.candidate.copyFrom(base);
        this.candidate.translateBy(delta);
        if (this.candidate.x < MIN_BOUNDS.x - inset) {
            return false;
        } else if (this.candidate.y < MIN_BOUNDS.y - inset) {
            return false;
        } else if (this.candidate.x > MAX_BOUNDS.x + inset) {
            return false;
        } else if (this.candidate.y > MAX_BOUNDS.y + inset) {
            return false;
        } else {
            boolean visible = this.candidate.isInside(MIN_BOUNDS, MAX_BOUNDS);
            if (visible) {
                double scaledRadius = this.radius * zoom;
                int size = (int) (2.0D * scaledRadius);
                // The band falls as the circle grows: radius 0 gives 200, half of maxRadius gives
                // 100 and a full radius gives 0, so the gray runs from 255 down to 55. A step that
                // overshoots maxRadius pushes the band below 0.
                int ageBand = (int) ((100 - this.radius * 100 / this.maxRadius) * 2.0D);
                int intensity = GameUtils.clampInt(0, 55 + ageBand, 255);
                graphics.setColor(intensity, intensity, intensity);
                graphics.drawArc((int) (left + this.candidate.x - scaledRadius), (int) (top + this.candidate.y - scaledRadius), size, size, 0, 360);
            }

            return visible;
        }
    }

    protected void drawSweep(GraphicsContext graphics, int left, int top, DoublePoint rect, double zoom, DoublePoint distance) {
        this.projected.moveToward(this.origin, zoom, rect, distance);
        boolean stop = true;
        int row = 0;

        // tries the 3x3 wrapped copies until one is drawn
        while (stop && row < 3) {
            this.offset.x = -distance.x + row * distance.x;
            int col = 0;

            while (stop && col < 3) {
                this.offset.y = -distance.y + col * distance.y;
                stop = !this.drawMarker(graphics, left, top, this.projected, this.offset, zoom, this.radius);
                ++col;
            }

            ++row;
        }

    }

    protected void grow() {
        // The radius can overshoot maxRadius when growStep does not divide it evenly; the circle
        // is removed on the first call after the radius reaches or passes the limit.
        if (this.radius >= this.maxRadius) {
            Battlefield.getInstance().removeEffect(this);
        } else {
            this.radius += this.growStep;
        }

    }
}
