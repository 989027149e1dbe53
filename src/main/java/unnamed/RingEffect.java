/*
 * Animated ring that grows from the centre to maxRadius at a speed drawn by
 * GameUtils.randomRange(1, 3), then starts again. advance steps the growth and drawRing paints the
 * growing ring together with a fixed outer ring at maxRadius, both scaled.
 */
package unnamed;

public final class RingEffect {
  private double progress;
  private double speed = GameUtils.randomRange(1, 3);
  private final double maxRadius;

  protected RingEffect(int maxRadius) {
    this.maxRadius = maxRadius;
  }

  protected void drawRing(GraphicsContext g, int offsetX, int offsetY,
      DoublePoint position, double scale) {
    final double actualRadius = progress * scale;
    final int d1 = (int) (actualRadius * 2);
    // The blue channel fades as the ring grows: at progress 0 it is 100 * 155 / 100 + 100 = 255;
    // at half of maxRadius it is (int) 77.5 + 100 = 177; at maxRadius it is 100.
    g.setColor(34, 34, GameUtils.clampInt(0, (int) ((100 - progress * 100
        / maxRadius) * 155 / 100) + 100, 255));
    g.drawArc(
            offsetX + (int) (position.x - actualRadius), offsetY
                + (int) (position.y - actualRadius), d1, d1, 0, 360);

    final double maxActualRadius = maxRadius * scale;
    final int d2 = (int) (maxActualRadius * 2);
    g.setColor(0xFF2255BB);
    g.drawArc(
            offsetX + (int) (position.x - maxActualRadius), offsetY
                + (int) (position.y - maxActualRadius), d2, d2, 0, 360);
  }

  protected double getMaxRadius() {
    return this.maxRadius;
  }

  protected void advance() {
    // Battlefield.timeScale scales each step, and progress wraps to 0 once it passes maxRadius.
    this.progress += speed * Battlefield.timeScale;

    if (this.progress > maxRadius) {
      this.progress = 0;
    }
  }
}
