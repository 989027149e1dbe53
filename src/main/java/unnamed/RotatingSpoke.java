/*
 * A spoke that turns around a point at a random speed and direction, drawn as a thickened line
 * inside a circle. advance turns it each tick, scaled by Battlefield.timeScale. drawSpoke renders
 * it at a given position and scale.
 */
package unnamed;

public final class RotatingSpoke {
  private int angle;
  private final double speed;
  private final double direction;
  private final double radius;

  protected RotatingSpoke(int spokeLength) {
    super();
    this.angle = GameUtils.randomInt(360);
    this.direction = (GameUtils.randomInt(2) == 0)? 1 : -1;
    this.speed = GameUtils.randomRange(3, 6);
    this.radius = spokeLength;
  }

  protected void drawSpoke(GraphicsContext g, int offsetX, int offsetY, DoublePoint position,
      double scale) {
    if (radius >= 1) {
      double length = radius * scale;
      // sin drives x and cos drives y, so angle 0 points along +y. Example: radius 10 at scale 1.5
      // and angle 90 ends 15 to the right of the centre.
      double endX = position.x + Math.sin(Math.toRadians(angle)) * length;
      double endY = position.y + Math.cos(Math.toRadians(angle)) * length;
      g.setColor(0xff00ff00);
      g.drawLine((int)position.x + offsetX, (int)(position.y) + offsetY, (int)endX + offsetX,
          (int)endY + offsetY);
      g.setColor(0xff007700);
      int endX0 = (int)endX + offsetX + 1;
      int endY0 = (int)endY + offsetY + 1;
      // The two extra lines to the end point shifted by (+1,+1) and (-1,-1) thicken the spoke.
      g.drawLine((int)position.x + offsetX, (int)(position.y) + offsetY, endX0, endY0);
      endX0 = (int)endX + offsetX - 1;
      endY0 = (int)endY + offsetY - 1;
      g.drawLine((int)position.x + offsetX, (int)(position.y) + offsetY, endX0, endY0);
      length += 1;
      int ellipseWidth = (int)(length * 2);
      int ellipseHeight = (int)(length * 2);
      int topLeftX = offsetX + (int)(position.x - length);
      int topLeftY = offsetY + (int)(position.y - length);
      g.setColor(0xff00bb00);
      g.drawArc(topLeftX, topLeftY, ellipseWidth, ellipseHeight, 0, 360);
    }
  }

  protected double getRadius() {
    return radius;
  }

  protected void advance() {
    double velocity = speed * Battlefield.timeScale;
    // Turns at least one degree per tick: speed 4 at timeScale 0.1 gives 0.4, which is raised to
    // 1. The int cast then truncates, so 2.7 turns 2 degrees.
    velocity = Math.max(1, velocity);
    int radians = (int)(velocity * direction);
    angle = GameUtils.positiveMod(angle + radians, 360);
  }
}
