/*
 * Mutable point with double coordinates for movement and viewport arithmetic; most methods write
 * their result into this point instead of returning a new one.
 */
package unnamed;

/**
 * Alternative to Point that uses doubles instead of ints.
 */
public final class DoublePoint {
	
	protected double x; 
	protected double y;
	
	public DoublePoint() {	
	}
	
	public DoublePoint(final double x, final double y) {
		set(x, y);
	}
	
	/**
	 * Adds step to from but stops at to if that would cross it; e.g. from 8, to 10, step 5 gives
	 * 13, which passes 10, so 10 is returned.
	 */
	private double stepTo(
		final double from, final double to, final double step) {
		double next = from + step;
		if (from < to && next > to) {
			return to;
		} else if (from > to && next < to) {
			return to;
		} else {
			return next;
		}
	}
	
	protected static double distance(
		final double x1, final double y1, final double x2, final double y2) {
		final double distX = Math.abs(x1 - x2);
		final double distY = Math.abs(y1 - y2);
		return Math.sqrt(distX * distX + distY * distY);
	}
	
	/**
	 * Overwrites this point with the vector from `from` to `to`, then returns its length.
	 */
	protected double distanceTo(
		final DoublePoint from, final DoublePoint to) {
		x = to.x - from.x;
		y = to.y - from.y;
		return Math.sqrt(x * x + y * y);
	}
	
	protected void copyFrom(final DoublePoint that) {
		set(that.x, that.y);
	}
	
	/**
	 * Scales start by percent, subtracts the viewport offset and wraps each axis into the world
	 * size.
	 */
	protected void moveToward(final DoublePoint start,
		final double percent, final DoublePoint viewport,
		final DoublePoint worldDim) {
		this.x = GameUtils.wrapPositive(start.x * percent - viewport.x, worldDim.x);
		this.y = GameUtils.wrapPositive(start.y * percent - viewport.y, worldDim.y);
	}
	
	protected void lerp(final DoublePoint a, final DoublePoint b,
		final double percent) {
		// Stores b minus a, scaled by percent; e.g. a.x = 2, b.x = 6 and percent 0.5 give x = 2.
		this.x = b.x * percent - a.x * percent;
		this.y = b.y * percent - a.y * percent;
	}
	
	/**
	 * Per-axis strict test, so "near" means inside a square of side 2 × fudgePixels, with the
	 * edges excluded.
	 */
	public boolean isNear(final DoublePoint that, final int fudgePixels) {
		final double dx = this.x - that.x;
		final double dy = this.y - that.y;
		return Math.abs(dx) < fudgePixels && Math.abs(dy) < fudgePixels;
	}
	
	protected void set(final double x, final double y) {
		this.x = x;
		this.y = y;
	}
	
	protected void translateBy(final DoublePoint trans) {
		translate(trans.x, trans.y);
	}
	
	/**
	 * Writes a wrapped copy of this point into offset and leaves this point unchanged.
	 */
	protected void clampInto(final DoublePoint offset,
		final DoublePoint worldDim) {
		offset.x = GameUtils.wrapPositive(this.x, worldDim.x);
		offset.y = GameUtils.wrapPositive(this.y, worldDim.y);
	}
	
	protected void translate(final double xTrans, final double yTrans) {
		x += xTrans;
		y += yTrans;
	}
	
	/**
	 * Moves each axis by to's component toward from's component, stopping at from instead of
	 * overshooting.
	 */
	protected void clampTo(final DoublePoint from, final DoublePoint to) {
		this.x = stepTo(this.x, from.x, to.x);
		this.y = stepTo(this.y, from.y, to.y);
	}
	
	/**
	 * Strict comparisons, so points lying on the rectangle's edges count as outside.
	 */
	protected boolean isInside(final DoublePoint topLeft,
		final DoublePoint rightBottom) {
		return x > topLeft.x && x < rightBottom.x && y > topLeft.y
			&& y < rightBottom.y;
	}
	
	public boolean equals(final Object o) {
		DoublePoint that = (DoublePoint)o;
		return x == that.x && y == that.y;
	}
	
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(getClass().getName()).append(": ");
		out.append(x).append("x").append(y);
		return out.toString();
	}

}
