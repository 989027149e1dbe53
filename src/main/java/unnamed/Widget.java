/*
 * Base for rectangular screen elements: it stores the top-left corner, leaves the size to
 * subclasses, and offers empty input, update and paint hooks for subclasses to override.
 */
package unnamed;

public abstract class Widget {
    protected int left;
    protected int top;

    public void update() {
    }

    public void press(int x, int y) {
    }

    public void drag(int x, int y) {
    }

    public final int getBottom() {
        return getTop() + getHeight();
    }

    protected abstract int getHeight();

    public final int getLeft() {
        return left;
    }

    public final int getRight() {
        return getLeft() + getWidth();
    }

    public final int getTop() {
        return top;
    }

    protected abstract int getWidth();

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    /**
     * Strict comparisons exclude the border: with left 449 and width 30, only x from 450 to 478
     * counts.
     */
    public boolean contains(int x, int y) {
        return x > left && x < left + getWidth() && y > top
                && y < top + getHeight();
    }

    public void release(int x, int y) {
    }

    public void paint(GraphicsContext graphics) {
    }
}
