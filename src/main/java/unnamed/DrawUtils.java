/*
 * Static drawing helpers on a GraphicsContext for panels, bevelled buttons, triangle arrows,
 * shadowed text blocks, framed tick marks and a fixed clip. Each helper sets its own colours and
 * leaves the last one set on the context, so callers must set a colour again before drawing their
 * own content.
 */
package unnamed;

public final class DrawUtils {
    private DrawUtils() {
    }

    /**
     * Fills first so that the nested frame draws over the edge of the fill.
     */
    public static void fillBorderedRect(GraphicsContext g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
        drawNestedFrame(g, x, y, width, height);
    }

    public static void drawBevelButton(GraphicsContext g, int x, int y, int width, int height, boolean pressed) {
        g.setColor(pressed ? -16737827 : -15449493);
        g.fillRect(x, y, width, height);
        g.setColor(-16777216);
        g.drawRect(x, y, width, height);
        // The edge lines are drawn one pixel inside the outline, over a box 2 px smaller.
        ++x;
        ++y;
        width -= 2;
        height -= 2;
        // The first colour shades the bottom and right edges and the second the top and left; the
        // pressed flag swaps the pair.
        g.setColor(pressed ? -14717259 : -16178375);
        g.drawLine(x, height + y, width + x, height + y);
        g.drawLine(width + x, y, width + x, height + y);
        g.setColor(pressed ? -16178375 : -14717259);
        g.drawLine(x, y, width + x, y);
        g.drawLine(x, y, x, height + y);
    }

    /**
     * Draws a triangle outline with its tip size away from (x, y) and a base 2*size wide, size
     * away on the other side. When vertical, pointsNegative false puts the tip at y + size and
     * true puts it at y - size. When horizontal, pointsNegative true puts the tip at x + size and
     * false puts it at x - size.
     */
    public static void drawArrow(GraphicsContext g, int x, int y, int size, boolean vertical, boolean pointsNegative) {
        int dir = pointsNegative ? 1 : -1;
        int endX1;
        int endY1;
        int endX2;
        int endY2;
        if (vertical) {
            endY2 = dir * size + y;
            endX1 = x - size;
            endY1 = endY2;
            y -= size * dir;
            endX2 = x + size;
        } else {
            endX1 = x - dir * size;
            x = size * dir + x;
            endY1 = y - size;
            endX2 = endX1;
            endY2 = y + size;
        }

        g.drawLine(x, y, endX1, endY1);
        g.drawLine(x, y, endX2, endY2);
        g.drawLine(endX2, endY2, endX1, endY1);
    }

    /**
     * Paints the block offset 4 px right and down, then draws two one-pixel lines in different
     * colours directly beneath it, across its full width.
     */
    public static void drawSpriteShadow(GraphicsContext g, TextBlock block, int x, int y) {
        block.paint(g, x + 4, y + 4);
        g.setColor(-15261140);
        g.drawLine(x + 4, y + 4 + block.getHeight(), x + 4 + block.getWidth() - 1, y + 4 + block.getHeight());
        g.setColor(-16184047);
        g.drawLine(x + 4, y + 4 + block.getHeight() + 1, x + 4 + block.getWidth() - 1, y + 4 + block.getHeight() + 1);
    }

    public static void setFullClip(GraphicsContext g) {
        // Fixed 480 by 320 area from the origin, whatever the canvas size.
        g.setClip(0, 0, 480, 320);
    }

    /**
     * Example: x 0, width 100 and markHalfWidth 5 put the top and bottom marks from 45 to 55.
     */
    public static void drawTickMarks(GraphicsContext g, int x, int y, int width, int height, int markColor, int frameColor, int markHalfWidth, int markHalfHeight) {
        int right = x + width;
        int bottom = y + height;
        int centerX = width / 2 + x;
        int centerY = height / 2 + y;
        g.setColor(frameColor);
        g.drawRect(x, y, width, height);
        g.setColor(markColor);
        g.drawLine(centerX - markHalfWidth, y, centerX + markHalfWidth, y);
        g.drawLine(centerX - markHalfWidth, bottom, centerX + markHalfWidth, bottom);
        g.drawLine(x, centerY - markHalfHeight, x, centerY + markHalfHeight);
        g.drawLine(right, centerY - markHalfHeight, right, centerY + markHalfHeight);
    }

    public static void fillPanel(GraphicsContext g, int x, int y, int width, int height) {
        fillBorderedRect(g, x, y, width, height, -15261140);
    }

    /**
     * Four rectangles, each inset 1 px and 2 px smaller than the one before, each in its own
     * colour.
     */
    public static void drawNestedFrame(GraphicsContext g, int x, int y, int width, int height) {
        g.setColor(-16777216);
        g.drawRect(x, y, width, height);
        g.setColor(-14205614);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(-15656672);
        g.drawRect(x + 2, y + 2, width - 4, height - 4);
        g.setColor(-16184047);
        g.drawRect(x + 3, y + 3, width - 6, height - 6);
    }
}
