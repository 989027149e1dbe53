package unnamed;

/**
 * Handles mission briefing screen for a level.
 */
public final class LevelManager extends Screen implements ResultListener {

    private static final LevelManager instance = new LevelManager();

    private static final int OFFSET = 3;
    private static final int ANIM_IDLE = 0, ANIM_CENTER = 1, ANIM_BLINK = 2,
            ANIM_ZOOM = 4;

    /** The image of the map. */
    private final Image         mapImage;

    // Reusable labels
    private final TextBlock unitsLabel  = new TextBlock("Units",
            0xff17222c, 0, 113, BitmapFont.SIZE, 1, 1);
    private final TextBlock locationCaption   = new TextBlock("Location: ",
            0xff273d52, 1);
    private final TextBlock difficultyCaption = new TextBlock("Difficulty: ",
            0xff273d52, 1);
    private final TextBlock weatherCaption    = new TextBlock("Weather: ",
            0xff273d52, 1);
    private final TextBlock reconCaption      = new TextBlock("Recon: ",
            0xff273d52, 1);
    private final TextBlock objectiveCaption  = new TextBlock("Objective: ",
            0xff273d52, 1);

    /** Length of the target lines, as a percentage. */
    private int         zoomPercent;
    private int         offsetX, offsetY, mapPanelX, mapPanelY, level;
    private double      scrollX;
    private long        lastZoomTick, stateStartTime, lastShiftTick,
            lastBlinkTick, lastPulseTick, screenStartTime;
    private int         animState, pulseFrame = 2, scrollOffset;
    private boolean     isReplay;
    private Scenario    mission;
    private TextBlock titleLabel, missionNumberLabel, locationLabel,
            difficultyLabel, weatherLabel, reconLabel, objectiveLabel;


    private final int panelWidth = 120, panelHeight = 150;
    private final ToggleButton backButton    = new ToggleButton("Back",
            OFFSET, 320 - ToggleButton.buttonHeight - OFFSET - 1, 50,
            this),
            exitButton = new ToggleButton("Exit to menu", OFFSET, 320
                    - ToggleButton.buttonHeight - OFFSET - 1, 90, this),
            startButton = new ToggleButton("Start mission", 386, 320
                    - ToggleButton.buttonHeight - OFFSET - 1, 90, this);
    private final int mapWidth                  = 342, mapHeight = 143;
    private int       pulseDirection            = 1;
    private final SpriteSheet digitFont;
    private final char[]      digitChars        = "0123456789.-".toCharArray();
    private int       blinkColor                = 0xff990000;

    protected static final LevelManager getInstance () {
        return instance;
    }

    private LevelManager () {
        digitFont = new SpriteSheet(Images.nums, 12);
        this.mapImage = Images.missionMap;
    }

    /**
     * Zoom in on the position of the target.
     */
    private void updateZoom () {
        if (GameCanvas.lastFrameTime - lastZoomTick >= 66) {
            lastZoomTick = GameCanvas.lastFrameTime;
            zoomPercent = (int) GameUtils.approachWithThreshold(
                    zoomPercent, 0, 2, 1);
        }
    }

    /**
     * Moves the crosshair lines in on the target.
     *
     * @return Whether the lines have met on the target.
     */
    private boolean updateShift () {
        if (GameCanvas.lastFrameTime - lastShiftTick >= 33) {
            lastShiftTick = GameCanvas.lastFrameTime;

            offsetX = (int) GameUtils.approach(offsetX, 0, 4.66);
            offsetY = (int) GameUtils.approach(offsetY, 0, 6.33);

            return (offsetX == 0) && (offsetY == 0);
        }

        return false;
    }

    /**
     * Returns the color of the crosshair.
     */
    private int getBlinkColor () {
        if (GameCanvas.lastFrameTime - lastBlinkTick >= 66) {
            lastBlinkTick = GameCanvas.lastFrameTime;

            if (blinkColor == 0xff990000) {
                blinkColor = 0xffff0000;

            } else {
                blinkColor = 0xff990000;
            }
        }

        return blinkColor;
    }

    /**
     * Updates the pulse of the target marker.
     */
    private void updatePulse () {
        if (GameCanvas.lastFrameTime - lastPulseTick >= 66) {
            lastPulseTick = GameCanvas.lastFrameTime;

            pulseFrame += pulseDirection;

            if ((pulseFrame == 3) || (pulseFrame == 0)) {
                pulseDirection *= -1;
            }
        }
    }

    /**
     * Start the currently selected mission.
     */
    private void startMission () {

        if (level < 2) {
            Database.getInstance().setInt("score_NavyStrat_15", 0);
        }

        GameView.getInstance().startPlay();
        Battlefield.getInstance().startLevel(level, mission);

        ScreenSwitcher.getInstance().setScreen(GameView.getInstance());

        if (Database.getInstance().getInt("level_NavyStrat_15", 0) != level) {
            Database.getInstance().setInt("level_NavyStrat_15", level);
            Database.getInstance().save();

            MainMenu.getInstance().refreshButtons();
        }
    }

    /**
     * Draws a number using the digit sprite sheet.
     *
     * @param g GraphicsContext to draw to.
     * @param x X position at which to draw.
     * @param y Y position at which to draw.
     * @param string Text to display.
     * @return The right-most X position.
     */
    private int drawText (final GraphicsContext g, int x, final int y,
            final String string) {
        for (int index = 0; index < string.length(); index++) {
            final char ch = string.charAt(index);

            for (int i = 0; i < digitChars.length; i++) {
                if (ch == digitChars[i]) {
                    digitFont.drawFrame(g, x, y, i);
                    break;
                }
            }

            x += digitFont.width + 1;
        }

        return x;
    }

    /**
     * Draws the map, using the given input to draw the unit's target
     * position and coordinate tag.
     *
     * @param g GraphicsContext to draw to.
     * @param x X position at which to paint.
     * @param y Y position at which to paint.
     * @param width Width of the available area.
     * @param height Height of available area.
     * @param targetX Unit's target on the X-axis.
     * @param targetY Unit's target on the Y-axis.
     */
    private void drawMap (final GraphicsContext g, final int x, final int y,
            final int width, final int height, int targetX, final int targetY) {
        g.setClip(x, y, width, height);

        final int centerX = mapImage.getWidth() / 2;
        int startOfCenter = 0;

        if (targetX < centerX) {
            startOfCenter = mapImage.getWidth()
                    - (centerX - targetX);
            targetX = centerX;

        } else if (targetX > centerX) {
            startOfCenter = targetX - centerX;
            targetX -= startOfCenter;
        }

        // Convert the target to the current scrolling offset.
        final double scrollTarget = -startOfCenter - scrollOffset;
        final int curTarget = targetX - scrollOffset;

        // Scroll the map.
        scrollX = GameUtils.approach(scrollX, scrollTarget, 6.6);

        if ((animState == ANIM_IDLE) && (scrollX == scrollTarget)) {
            offsetX = mapImage.getWidth() / 2;
            offsetY = mapImage.getHeight() / 2;
            setAnimState(ANIM_CENTER);
        }

        int mapX = (int) scrollX + x;

        // Move the map off the clip if necessary.
        while (mapX > x) {
            mapX -= mapImage.getWidth();
        }

        g.setColor(0xff113355);

        // Draw the background map.
        while (mapX < x + width) {
            g.drawImage(mapImage, mapX, y, 20);

            // Draw the map grid, for reference.
            for (int i = mapX + 12, len = mapImage.getWidth() + i; i < len; i += 24) {
                g.drawLine(i, y, i, y + height);
            }

            mapX += mapImage.getWidth();
        }

        // Draw the map grid, for reference.
        for (int i = y + 12, len = i + height; i < len; i += 24) {
            g.drawLine(x, i, x + width, i);
        }

        if (animState != ANIM_IDLE) {
            if (animState == ANIM_CENTER) {
                drawCrosshair(g, x, y, curTarget, targetY, height, 0xffff0000);

            } else if (animState == ANIM_BLINK) {
                drawCrosshair(g, x, y, curTarget, targetY, height,
                        getBlinkColor());

            } else if (animState == ANIM_ZOOM) {
                g.setColor(0xffff0000);
                g.drawLine(x + curTarget, y + targetY,
                        (x + curTarget) - ((zoomPercent * curTarget) / 100),
                        y + targetY);
                g.drawLine(x + curTarget, y + targetY, (x + curTarget)
                        + (((mapImage.getWidth() - curTarget) * zoomPercent) / 100),
                        y + targetY);
                g.drawLine(x + curTarget,
                        y + targetY - ((zoomPercent * targetY) / 100),
                        x + curTarget, y + targetY);
                g.drawLine(x + curTarget, y + targetY, x + curTarget,
                        (y + targetY)
                        + (((mapImage.getHeight() - targetY) * zoomPercent) / 100));

                DrawUtils.drawTickMarks(g, x + curTarget - 3, y + targetY - 3,
                        6, 6, 0xff990000, 0xffff0000, pulseFrame, pulseFrame);

                updatePulse();

                drawText(g, x + curTarget + 6, y + targetY - 6,
                        mission.getCoordinates());
            }
        }
    }

    /**
     * Draws an information row onto the given GraphicsContext.
     *
     * @param g GraphicsContext to draw to.
     * @param label Label of the row.
     * @param content Contents of the row.
     * @param x X position at which to draw the label.
     * @param y Y position at which to draw.
     * @param id ID of the label.
     */
    private void drawInfoRow (final GraphicsContext g, final TextBlock label,
            final TextBlock content, final int x, final int y, final int id) {
        label.paint(g, x, y);

        content.paintPartial(
                g,
                x + 85,
                y,
                Math.min((int) (GameCanvas.lastFrameTime
                        - ((id + 1) * 333) - screenStartTime) / 66, content
                        .getString().length()));

        DrawUtils.setFullClip(g);
    }

    /**
     * Draws a crosshair over the specified area.
     *
     * @param g GraphicsContext to draw to.
     * @param x X position at which to draw the crosshair.
     * @param y Y position at which to draw the crosshair.
     * @param cursorX X position of the crosshair.
     * @param cursorY Y position of the crosshair.
     * @param height Height of the map area.
     * @param color Color of the crosshair.
     */
    private void drawCrosshair (final GraphicsContext g, final int x,
            final int y, final int cursorX, final int cursorY,
            final int height, final int color) {
        g.setColor(color);

        g.drawLine(x + cursorX - offsetX, y, x + cursorX - offsetX, y + height);
        g.drawLine(x + cursorX + offsetX, y, x + cursorX + offsetX, y + height);

        g.drawLine(x, y + cursorY - offsetY, mapImage.getWidth() + x, y + cursorY
                - offsetY);
        g.drawLine(x, y + cursorY + offsetY, mapImage.getWidth() + x, y + cursorY
                + offsetY);
    }

    /**
     * Change the state of the screen.
     */
    private void setAnimState (final int state) {
        stateStartTime = GameCanvas.lastFrameTime;
        animState = state;
    }

    /**
     * Sets up the briefing for the given mission.
     *
     * @param levelNum Mission number being selected.
     * @param isReplay Whether a replay or not.
     */
    protected void setMission (final int levelNum, final boolean isReplay) {
        level = levelNum;
        mission = Scenario.forNumber(levelNum);
        this.isReplay = isReplay;

        missionNumberLabel = new TextBlock("Mission #" + mission.getNumber()
                + ": ", 0xff17222c, 1);
        titleLabel = new TextBlock(mission.getTitle(), 0xff17222c,
                0);

        locationLabel = new TextBlock(mission.getLocation(),
                0xff273d52, 0);
        difficultyLabel = new TextBlock(mission.getDifficultyName(),
                0xff273d52, 0);
        weatherLabel = new TextBlock(
                mission.getWeatherDescription(), 0xff273d52, 0);
        reconLabel = new TextBlock(mission.getDescription(),
                0xff273d52, 0);
        objectiveLabel = new TextBlock(mission.getObjective(),
                0xff273d52, 0);

        if (GameUtils.randomInt(2) == 0) {
            scrollX = 100.0;

        } else {
            scrollX = -500.0;
        }

        scrollOffset = (GameUtils.randomInt(33) + 16)
                * (GameUtils.randomInt(2) == 0 ? 1 : -1);

        setAnimState(ANIM_IDLE);
        offsetX = offsetY = -1;

        screenStartTime = GameCanvas.lastFrameTime;
    }

    @Override
    public void onResult (final Object caller, final Object result) {
        if (isReplay && (caller == backButton)) {
            ScreenSwitcher.getInstance().setScreen(MainMenu.getInstance());

        } else if (!isReplay && (caller == exitButton)) {
            ScreenSwitcher.getInstance().setScreen(MainMenu.getInstance());

        } else {
            startMission();
        }
    }

    @Override
    public void update () {
        super.update();
        ScrollingBackground.getInstance().scroll();

        if (isReplay) {
            backButton.update();

        } else {
            exitButton.update();
        }

        startButton.update();

        if (animState == ANIM_CENTER) {
            if (updateShift()) {
                setAnimState(ANIM_BLINK);
            }

        } else if (animState == ANIM_BLINK) {
            if (GameCanvas.lastFrameTime - stateStartTime > 666) {
                zoomPercent = 100;
                setAnimState(ANIM_ZOOM);
            }

        } else if (animState == ANIM_ZOOM) {
            if (zoomPercent > 0) {
                updateZoom();
            }
        }
    }

    @Override
    public void onPress (final int x, final int y) {
        super.onPress(x, y);

        if ((x > mapPanelX) && (x < mapPanelX + mapWidth) && (y > mapPanelY)
                && (y < mapPanelY + mapHeight)) {
            startMission();

        } else if ((x > (mapPanelX + mapWidth)) && (x < 480)
                && (y > mapPanelY) && (y < mapPanelY + panelHeight)) {
            int py = mapPanelY + BitmapFont.SIZE + 10;

            for (int i = 0; i < 7; i++) {
                if (mission.countUnitsOfType(i) > 0) {

                    if ((y > py) && (y < py + BitmapFont.SIZE)) {
                        ScreenSwitcher.getInstance().showDialog(i, false);
                        break;
                    }

                    py += BitmapFont.SIZE;
                }
            }
        }

        if (isReplay && backButton.contains(x, y)) {
            backButton.press();

        } else if (!isReplay && exitButton.contains(x, y)) {
            exitButton.press();

        } else if (startButton.contains(x, y)) {
            startButton.press();
        }
    }

    @Override
    public void paint (final GraphicsContext g, final int x, final int y) {
        super.paint(g, x, y);

        // Paint the background.
        g.setColor(0xff001030);
        g.fillRect(x, y, 480, 320);

        final int detailsWidth = 473;

        int py = y + OFFSET;

        DrawUtils.fillPanel(g, x + OFFSET, py, detailsWidth,
                BitmapFont.SIZE + 7);

        // Mission number and title.
        py += 4;

        int px = x + 8;

        missionNumberLabel.paint(g, px, py);

        px += missionNumberLabel.getWidth();

        titleLabel.paintPartial(
                g,
                px,
                py,
                Math.min((int) (GameCanvas.lastFrameTime - screenStartTime)
                        / 66, titleLabel.getString().length()));

        DrawUtils.setFullClip(g);

        px = x + OFFSET;
        py += BitmapFont.SIZE + 4 + 3;

        DrawUtils.drawNestedFrame(g, px, py, 349, panelHeight);

        mapPanelX = px + 4;
        mapPanelY = py + 4;

        final int infoY = py + panelHeight;

        // Draw the target map.
        drawMap(g, mapPanelX, mapPanelY, mapWidth, mapHeight,
                (int) mission.getPosition().x, (int) mission.getPosition().y);

        DrawUtils.setFullClip(g);

        // Draw the unit info bar.
        px = x + 480 - panelWidth - OFFSET - 1;

        DrawUtils.fillBorderedRect(g, px, py, panelWidth, panelHeight,
                0xff273d52);

        DrawUtils.drawSpriteShadow(g, unitsLabel, px, py);

        // Draw the unit information.
        final int curX = px + 8;
        py += BitmapFont.SIZE + 10;

        int numVisible = (int) (GameCanvas.lastFrameTime - screenStartTime) / 250;

        for (int i = 0; (i < 7) && (i < numVisible); i++) {
            final int count = mission.countUnitsOfType(i);

            if (count > 0) {
                DrawUtils.setFullClip(g);

                final Image icon = WarUnit.getTypeImage(i);

                g.drawImage(icon, curX, py + (((BitmapFont.SIZE - icon.getHeight())) / 2),
                        20);

                BitmapFont.drawString(g, WarUnit.getName(i),
                        1, curX + icon.getWidth() + 3,
                        py);

                BitmapFont.drawString(g, Integer.toString(count),
                        0, curX
                        + (icon.getWidth() + 3 + 75), py);

                py += BitmapFont.SIZE;
            }
        }

        DrawUtils.setFullClip(g);

        // Draw intro info.
        py = infoY + OFFSET + 1;

        DrawUtils.fillBorderedRect(g, x + OFFSET, py, detailsWidth, y
                + 320 - py - ToggleButton.buttonHeight - 6 - 2, 0xff273d52);

        py += 6;
        px = x + 10;
        final int interval = BitmapFont.SIZE + 2;
        numVisible = (int) (GameCanvas.lastFrameTime - screenStartTime) / 333;

        if (numVisible > 0) {
            drawInfoRow(g, locationCaption, locationLabel, px, py, 0);
        }

        if (numVisible > 1) {
            py += interval;
            drawInfoRow(g, difficultyCaption, difficultyLabel, px, py, 1);
        }

        if (numVisible > 2) {
            py += interval;
            drawInfoRow(g, weatherCaption, weatherLabel, px, py, 2);
        }

        if (numVisible > 3) {
            py += interval;
            drawInfoRow(g, reconCaption, reconLabel, px, py, 3);
        }

        if (numVisible > 4) {
            py += interval;
            drawInfoRow(g, objectiveCaption, objectiveLabel, px, py, 4);
        }

        if (isReplay) {
            backButton.paint(g);

        } else {
            exitButton.paint(g);
        }

        startButton.paint(g);
    }
}
