/*
 * Draws a fixed 89 by 198 panel describing one selected WarUnit and turns taps on it into tooltips
 * or dialogs. setTarget stores the unit, prebuilds its name and up to two weapon label pairs, and
 * restarts the selection clock selectTime. paint reveals the picture, five stat bars and the
 * weapon rows in a staggered order measured from that clock. paint also records listTop, the y
 * where the bars start, which press uses to map a tap onto the same bands, so press only matches
 * the layout after a paint of the current target. Enemy units get a header, flag icon and name,
 * but no bars or weapon list.
 */
package unnamed;

public final class RadarWidget extends Widget {
    /**
     * Single shared instance handed out by getInstance; the constructor is private.
     */
    private static final RadarWidget instance = new RadarWidget();
    // Farbpaare je Balkenreihe: {Grundfarbe, Balkenfarbe}
    private static final int[][] colorPairs = {
        {0xFF003D03, 0xFF14C41E},
        {0xFF00416F, 0xFF1088DA},
        {0xFF745700, 0xFFE1B52F},
        {0xFF003E4F, 0xFF21C6F1},
        {0xFF570000, 0xFFFF0000},
        {0x00FF0000, 0x0000FF00},
    };
    /**
     * Unit shown; while null the panel is blank or shows "no signal", depending on emptyFlag.
     */
    private WarUnit target;
    /**
     * At most two entries, parallel to valueLabels; setTarget fills index i from weapon i, and
     * slots past the unit's weapon count stay null.
     */
    private TextBlock[] componentLabels;
    private TextBlock[] valueLabels;
    private TextBlock nameLabel;
    private final TextBlock enemyLabel;
    private final Image flagIcon;
    private final TextBlock noSignalLabel;
    /**
     * blinkTime and blinkOn are shared by all zero-count rows in drawLabelRow: the first such row
     * in a frame may toggle, the second then sees zero elapsed time, so they blink in step.
     */
    private long blinkTime;
    /**
     * Frame time of the last target change; every reveal delay, the hidden-picture phase and the
     * startup noise are measured from it.
     */
    private long selectTime;
    /**
     * Set by markEmpty and cleared by setTarget; with no target it decides whether paint shows "no
     * signal".
     */
    private boolean emptyFlag;
    private boolean flashOn;
    /**
     * flashTime and flashOn keep the flash phase of drawBarRow across frames.
     */
    private long flashTime;
    private boolean blinkOn;
    /**
     * Y of the first bar, written by paint for own units and read by press; until paint runs it
     * keeps its previous value.
     */
    private int listTop;

    private RadarWidget() {
        this.enemyLabel = new TextBlock("Enemy", 0xFF17222C, 2, 79, BitmapFont.SIZE, 1, 1);
        this.noSignalLabel = new TextBlock("no signal", 0xFF17222C, 0);
        // Two slots cap the weapon rows at two; setTarget replaces both arrays with fresh ones of
        // the same length whenever it gets a unit.
        this.componentLabels = new TextBlock[2];
        this.valueLabels = new TextBlock[componentLabels.length];
        this.flagIcon = Images.enemyFrame;
    }

    protected static final RadarWidget getInstance() {
        return RadarWidget.instance;
    }

    /**
     * Draws an icon followed by a bar and returns the y for the next row: advanced by the sprite
     * height plus a 2 px gap, or unchanged while the row's wait has not elapsed. With shouldFlash
     * the fill colour switches to the background colour in every other 333 ms phase, so the fill
     * seems to blink.
     */
    private int drawBarRow(GraphicsContext g, Image sprite, int y, int value, int maxValue, long waitMs, boolean shouldFlash, int colorIndex) {
        // Each row appears only once its wait time since selection has passed.
        if (GameCanvas.lastFrameTime - selectTime >= waitMs) {
            int x = left + 6;
            g.drawImage(sprite, x, y, 20);
            // Der Balken beginnt rechts neben dem Icon:
            int x2 = x + (sprite.getWidth() + 2);
            // The bar runs from x2 to 6 px before the right edge; a 12 px wide sprite puts x2 at
            // left+20, so the bar is 89-20-6 = 63 px wide.
            int totalWidth = getWidth() - (x2 - left) - 6;
            int altColor = colorPairs[colorIndex][1];
            if (shouldFlash) {
                // Toggling only once more than 333 ms have passed keeps the flash rate independent
                // of the frame rate.
                if ((GameCanvas.lastFrameTime - flashTime) > 333L) {
                    flashTime = GameCanvas.lastFrameTime;
                    flashOn = !flashOn;
                }

                if (flashOn) {
                    altColor = colorPairs[colorIndex][0];

                }
            }

            drawBar(g, x2, y, totalWidth, sprite.getHeight(), value, maxValue,
                    colorPairs[colorIndex][0],
                    altColor);
            y += sprite.getHeight() + 2;
        }
        return y;
    }

    /**
     * Draws one weapon row: the type icon at y+2 (or an 11 px gap without one), one more pixel,
     * the name, then the count 51 px to the right of the name start. Returns y advanced by one
     * font line once the delay has passed, otherwise unchanged.
     */
    private int drawLabelRow(GraphicsContext g, Image icon, TextBlock label, int y, TextBlock valueLabel, int entryValue, long delay) {
        if (GameCanvas.lastFrameTime - selectTime >= delay) {
            int offsetX = left + 5;
            DrawUtils.setFullClip(g);
            int iconWidth = 11;
            if (icon != null) {
                g.drawImage(icon, offsetX, y + 2, 20);
                iconWidth = icon.getWidth();
            }
            iconWidth++;
            offsetX += iconWidth;
            label.paint(g, offsetX, y);
            offsetX += 51;
            // A value of 0 blinks.

            boolean draw;
            if (entryValue == 0) {
                // Umschalten alle 333 ms:
                if ((GameCanvas.lastFrameTime - blinkTime) > 333L) {
                    blinkTime = GameCanvas.lastFrameTime;
                    blinkOn = !blinkOn;
                }
                draw = blinkOn;
            } else {
                draw = true;
            }
            if (draw) {
                valueLabel.paint(g, offsetX, y);
            }
            y += BitmapFont.SIZE;
        }
        return y;
    }

    /**
     * Paints the background, a 1 px black outline, then a fill inset 2 px on each side whose width
     * is value/maxValue of the inner width in integer arithmetic: width 63, value 75, maxValue 150
     * gives 59*75/150 = 29 px. A maxValue of zero throws ArithmeticException.
     */
    private void drawBar(GraphicsContext g, int x, int y, int width, int height, int value, int maxValue, int backColor, int frontColor) {
        // ^ Hintergrund:
        g.setColor(backColor);
        g.fillRect(x, y, width, height);
        // ^ Rahmen schwarz:        
        g.setColor(0xFF000000);
        g.drawRect(x, y, width - 1, height - 1);
        // Anteil value/maxValue:
        g.setColor(frontColor);
        g.fillRect(x + 2, y + 2, (width - 4) * value / maxValue, height - 4);
    }

    /**
     * Shows the hint text at the tap point through the shared Tooltip; value and maxValue are not
     * read here.
     */
    private void showHint(String hint, int value, int maxValue, int ptrX, int ptrY) {
        Tooltip.getInstance().show(hint, ptrX, ptrY);
    }

    /**
     * Centres the "no signal" text over the whole panel area starting at x, y.
     */
    private void drawNoSignal(GraphicsContext g, int x, int y) {
        noSignalLabel.paintCentered(g, x, y, getWidth(), getHeight());
    }

    /**
     * Makes paint show "no signal" while there is no target; the next setTarget with a different
     * unit clears it.
     */
    protected void markEmpty() {
        this.emptyFlag = true;

    }

    /**
     * A tap on a weapon row opens the dialog for that weapon's type id, weapons[n][0], the same id
     * paint uses for its icon.
     */
    @Override
    public void press(int x, int y) {
        super.press(x, y);
        WarUnit u = target;
        if (u != null) {
            // A tap above the list opens the dialog for the unit type.
            if (y < listTop) {
                ScreenSwitcher.getInstance().showDialog(u.getType(), false);
                return;
            }
            // Only own units show bars and a weapon list.
            if (!u.isEnemy()) {
                // The bands follow the paint order: each bar is one radar image high with 2 px gaps,
                // and the weapon rows follow without gaps, as paint pulls the first one up by 2 px.
                // The strict comparisons make edge pixels hit nothing.
                int top = this.listTop;
                // With listTop 60 and a 12 px image, the first band hits for y 61 to 71 and the
                // second for 75 to 85.
                int bottom = top + Images.radar.getHeight();
                if (y > top && y < bottom) {
                    showHint("radar", u.getSonarRange(), 150, x, y);
                    return;
                }
                top = bottom + 2;
                bottom = top + Images.radar.getHeight();
                if (y > top && y < bottom) {
                    showHint("sonar", u.getRadarRange(), 150, x, y);
                    return;
                }
                top = bottom + 2;
                bottom = top + Images.radar.getHeight();
                if (y > top && y < bottom) {
                    showHint("speed", u.getSpeed(), 100, x, y);
                    return;
                }
                top = bottom + 2;
                bottom = top + Images.radar.getHeight();
                if (y > top && y < bottom) {
                    showHint("shield", u.getEvasion(), 100, x, y);
                    return;
                }
                top = bottom + 2;
                bottom = top + Images.radar.getHeight();
                if (y > top && y < bottom) {
                    showHint("health", u.getHealth(), 100, x, y);
                    return;
                }
                // Weapon rows follow the fifth band directly, one font line each, capped at the
                // two label slots as in paint.
                int[][] weapons = u.getWeapons();
                if (weapons != null) {
                    for (int n = 0; n < weapons.length && n < componentLabels.length; n++) {
                        top = bottom;
                        bottom = top + BitmapFont.SIZE;
                        if (y > top && y < bottom) {
                            int type = weapons[n][0];
                            ScreenSwitcher.getInstance().showDialog(type, false);
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Does nothing when the same unit is set again, so the animations only restart on a real
     * change. For a non-null unit it builds the name label (style 2 for enemies) and fresh label
     * arrays, storing them only once filled; for null the old labels stay, but paint does not read
     * them then.
     */
    protected void setTarget(WarUnit e) {
        if (target != e) {
            this.target = e;
            WarUnit u = this.target;
            if (u != null) {
                this.nameLabel = new TextBlock(u.getName(), 0xFF17222C, u.isEnemy() ? 2 : 0, getWidth() - 10, BitmapFont.SIZE, 1, 1);
                TextBlock[] componentLabels = new TextBlock[2];
                TextBlock[] valueLabels = new TextBlock[componentLabels.length];

                int[][] weapons = u.getWeapons();
                if (weapons != null) {
                    for (int i = 0; i < weapons.length; i++) {
                        if (i >= componentLabels.length) {
                            break;
                        }
                        int[] weapon = weapons[i];
                        int count = weapon[1];
                        componentLabels[i] = new TextBlock(WarUnit.getName(weapon[0]), 0xFF17222C, 0);
                        // Each value label starts as "88", then is re-rendered with the real
                        // count, styled 2 when the count is zero.
                        valueLabels[i] = new TextBlock("88", 0xFF17222C, 0);
                        valueLabels[i].setStyle(count == 0 ? 2 : 0);
                        valueLabels[i].renderText(Integer.toString(count), 2, 1);
                    }
                }
                this.valueLabels = valueLabels;
                this.componentLabels = componentLabels;
            }
            // Restarts the hidden-picture phase, the noise and the staggered rows.
            this.selectTime = GameCanvas.lastFrameTime;
            this.emptyFlag = false;
        }
    }

    @Override
    protected int getHeight() {
        return 198;
    }

    @Override
    protected int getWidth() {
        return 89;
    }

    @Override
    public void paint(GraphicsContext g) {
        super.paint(g);
        DrawUtils.setFullClip(g);
        // The panel background is redrawn every frame before anything else.
        DrawUtils.fillPanel(g, left, top, getWidth() - 1, getHeight() - 1);
        WarUnit u = target;
        int y = top;
        int left = this.left;
        TextBlock[] componentLabels = this.componentLabels;
        TextBlock[] valueLabels = this.valueLabels;
        if (u != null) {
            // No signal once the target is destroyed.
            if (u.isDestroyed()) {
                drawNoSignal(g, left, y);
                return;
            }
            int offset;
            // Enemies push the picture down to leave room for the header line.
            if (u.isEnemy()) {
                // Room for the "Enemy" line above.
                offset = BitmapFont.SIZE + 12;
            } else {
                offset = 10;
            }

            y = top + offset;
            // Centres the icon horizontally with a 1 px shift right.
            int iconX = left + (getWidth() - u.getIconImage().getWidth()) / 2 + 1;
            if (u.isEnemy()) {
                g.drawRegion(u.getIconImage(), 0, 0, u.getIconImage().getWidth(), u.getIconImage().getHeight(),
                        2, iconX, y, 20);
            } else {
                g.drawImage(u.getIconImage(), iconX, y, 20);

            }
            // For the first 333 ms after selection the background tiles are painted over the icon,
            // so the picture appears only after that.
            if (GameCanvas.lastFrameTime - selectTime < 333L) {
                g.setClip(iconX, y, u.getIconImage().getWidth(), u.getIconImage().getHeight());
                BackgroundTiles.getInstance().drawTiles(g, iconX, y, u.getIconImage().getWidth(), u.getIconImage().getHeight());
                DrawUtils.setFullClip(g);
            }
            boolean noise = u.isDamaged();
            // When damaged the count is 7 - health/10, so health 25 gives 5 lines every frame;
            // otherwise it is 5 - elapsed/333, so 4 lines at 400 ms, and from 1665 ms on it is
            // zero or less and nothing is drawn, although the window lasts 3333 ms.
            if (noise || GameCanvas.lastFrameTime - selectTime < (2000L + 1333L)) {
                // Noise lines over the picture: lasting while health is low, otherwise briefly after
                // selection.
                int lineCount = noise ? 7 - (u.getHealth() / 10) : 5 - (int) ((GameCanvas.lastFrameTime - selectTime) / 333L);
                int lineLeft = iconX + 4;
                int lineRight = lineLeft + u.getIconImage().getWidth() - 6;
                for (int i = 0; i < lineCount; i++) {
                    // Each line gets a random row within the icon and a random grey level, so the
                    // noise changes every frame.
                    int lineY = y + GameUtils.randomInt(u.getIconImage().getHeight());
                    int color = GameUtils.randomInt(0xFF);
                    g.setColor(color, color, color);
                    g.drawLine(lineLeft, lineY, lineRight, lineY);
                }
            }
            // Enemy layout: header 5 px below the top, name 4 px under the icon, flag at left+10
            // level with the icon.
            if (u.isEnemy()) {
                DrawUtils.setFullClip(g);
                y = top + offset;
                enemyLabel.paintHCentered(g, left, top + 5, getWidth());
                nameLabel.paintHCentered(g, left, y + u.getIconImage().getHeight() + 4, getWidth());
                DrawUtils.setFullClip(g);
                g.drawImage(flagIcon, left + 10, y, 20);
            } else {
                y += u.getIconImage().getHeight() + 1;
                nameLabel.paintHCentered(g, left, y, getWidth());
                y += nameLabel.getHeight() + 1;
                DrawUtils.setFullClip(g);
                // Remembers where the list starts, for hit-testing taps.
                listTop = y;
                int value;

                int maxValue;
                boolean shouldFlash;
                value = u.getSonarRange();
                maxValue = 500;
                shouldFlash = false;
                // Bars appear 100, 150, 200, 250 and 300 ms after selection, each with its own
                // image and colour pair; only the health bar flashes, and only while the unit is
                // damaged.
                y = drawBarRow(g, Images.radar, y, value, maxValue, 100L, shouldFlash, 0);

                value = u.getRadarRange();
                maxValue = 150;
                shouldFlash = false;
                y = drawBarRow(g, Images.sonar, y, value, maxValue, 150L, shouldFlash, 1);

                value = u.getSpeed();
                maxValue = 150;
                shouldFlash = false;
                y = drawBarRow(g, Images.speed, y, value, maxValue, 200L, shouldFlash, 2);

                value = u.getEvasion();
                maxValue = 100;
                shouldFlash = false;
                y = drawBarRow(g, Images.shield, y, value, maxValue, 250L, shouldFlash, 3);

                value = u.getHealth();
                maxValue = 100;
                shouldFlash = noise;
                // The -2 removes the gap after the health bar so the first weapon row starts right
                // under it; it is applied even while the health row is still hidden.
                y = drawBarRow(g, Images.health, y, value, maxValue, 300L, shouldFlash, 4) - 2;

                int[][] weapons = u.getWeapons();
                if (weapons != null) {
                    // Weapon rows continue the stagger at 350 and 400 ms.
                    long delay = 300L;
                    for (int i = 0; i < weapons.length; i++) {
                        if (i >= componentLabels.length) {
                            break;
                        }
                        int[] weapon = weapons[i];
                        int count = weapon[1];
                        String countText = Integer.toString(count);
                        // Re-renders only when the count text changed, so an unchanged count costs
                        // no text rendering per frame.
                        if (!valueLabels[i].getString().equals(countText)) {
                            valueLabels[i].setStyle(count == 0 ? 2 : 0);
                            valueLabels[i].renderText(countText, 2, 1);
                        }
                        delay += 50L;
                        y = drawLabelRow(g, WarUnit.getTypeImage(weapon[0]), componentLabels[i], y, valueLabels[i], count, delay);
                    }
                }
            }
            // Square frame 4 px wider than the icon, centred like it and starting 3 px above it;
            // drawn last so it lies over the picture and noise, for enemies too.
            int imgSize = u.getIconImage().getWidth() + 4;
            DrawUtils.drawNestedFrame(g, left + (getWidth() - imgSize) / 2 + 1, top + offset - 3, imgSize, imgSize);
        } else if (emptyFlag) {
            drawNoSignal(g, left, top);
        }
    }
}
