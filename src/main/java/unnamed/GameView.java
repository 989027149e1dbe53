/*
 * Runs the in-game screen. The constructor lays out the singleton widgets around the battlefield
 * on a 480 by 320 surface. After that, update, input and paint are routed by three flags: while
 * paused, only the pause menu updates and takes presses; once the board is no longer active,
 * battleMode picks the win screen or the mission-failed dialog; otherwise the board widgets run. A
 * press picks one widget, which then receives the drag and release of that gesture. completeLevel
 * and failMission each act only while the board is active.
 */
package unnamed;

public class GameView extends Screen {
    private static final GameView instance = new GameView();

    /**
     * True from startPlay until completeLevel or failMission clears it; both of those do nothing
     * unless it is set.
     */
    private boolean boardActive;
    /**
     * Only read while the board is inactive: true after completeLevel shows the win screen, false
     * after failMission shows the failure dialog.
     */
    private boolean battleMode;

    /**
     * Checked first by update, onPress and paint, so pausing overrides both the active board and
     * the end screens.
     */
    private boolean paused;

    /**
     * Widget picked by the last press on the active board; drag and release go to it even after
     * the pointer leaves its bounds.
     */
    private Widget selected;

    /**
     * Positions must be set in this order, because each later widget reads the left, top, size or
     * bottom of one placed before it; moving a line earlier would read a widget still at its
     * default position.
     */
    private GameView() {
        paused = false;

        SpeedSelector.getInstance().setPosition(1, 1);

        // The Awacs widget sits one pixel below the speed selector's height; with a selector
        // height of 40 it starts at y 41.
        final int y = 1 + SpeedSelector.getInstance().getHeight();

        AwacsWidget.getInstance().setPosition(1, y);

        final int y2 = y + 1 + AwacsWidget.getInstance().getHeight();

        RadarWidget.getInstance().setPosition(1, y2);

        // Column to the right of the radar with a one-pixel gap; the message panel and advisor
        // panel share it.
        final int x = 1 + RadarWidget.getInstance().getWidth() + 1;
        // The message panel ends one pixel above the bottom edge of the 320-high surface.
        final int bottomY = 320 - MessagePanel.getInstance().getHeight() - 1;

        MessagePanel.getInstance().setPosition(x, bottomY);

        AdvisorPanel.getInstance()
                .setPosition(x, SpeedSelector.getInstance().getTop());

        // The zoom slider is 30 wide, so its left is 480 - 30 - 1 = 449, one pixel from the right
        // edge, and its top lines up with the Awacs widget.
        ZoomSlider.getInstance().setPosition(
                480 - ZoomSlider.getInstance().getWidth() - 1, AwacsWidget
                        .getInstance().getTop());

        Indicator.getInstance().setPosition(
                ZoomSlider.getInstance().getLeft(),
                AdvisorPanel.getInstance().getTop());

        Battlefield.getInstance().setPosition(0, 0);
        // The battlefield's area is the gap left between the radar, advisor panel, zoom slider and
        // message panel, so it must come after all of them are placed.
        Battlefield.getInstance().setBounds(RadarWidget.getInstance().getRight(),
                AdvisorPanel.getInstance().getBottom(),
                ZoomSlider.getInstance().getLeft(),
                MessagePanel.getInstance().getTop());

        // Centres the pause menu; a 200 by 100 menu lands at (140, 110).
        final int dialogX = (480 - PauseMenu.getInstance().getWidth()) / 2;
        final int dialogY = (320 - PauseMenu.getInstance().getHeight()) / 2;

        PauseMenu.getInstance().setPosition(dialogX, dialogY);
    }

    public static final GameView getInstance() {
        return instance;
    }

    protected void startPlay() {
        boardActive = true;
    }

    protected boolean isPlaying() {
        return boardActive;
    }

    protected void pause() {
        if (!paused) {
            paused = true;
        }
    }

    protected void resume() {
        paused = false;
    }

    @Override
    public void update() {
        super.update();

        // A paused game freezes everything else, including end-screen transitions.
        if (paused) {
            PauseMenu.getInstance().update();
        } else if (!boardActive) {
            if (battleMode) {
                WinScreen.getInstance().update();

                // While the win screen is still starting, the board keeps animating underneath it;
                // the failure dialog below works the same way while opening.
                if (WinScreen.getInstance().isStarting()) {
                    Battlefield.getInstance().update();
                    AdvisorPanel.getInstance().update();
                    MessagePanel.getInstance().update();
                }
            } else {
                MissionFailedDialog.getInstance().update();

                if (MissionFailedDialog.getInstance().isOpening()) {
                    Battlefield.getInstance().update();
                    AdvisorPanel.getInstance().update();
                    MessagePanel.getInstance().update();
                }
            }
        } else {
            Battlefield.getInstance().update();
            AdvisorPanel.getInstance().update();
            MessagePanel.getInstance().update();
        }
    }

    @Override
    public void onPress(int x, int y) {
        super.onPress(x, y);

        if (paused) {
            PauseMenu.getInstance().press(x, y);
        } else if (!boardActive) {
            if (battleMode) {
                WinScreen.getInstance().press(x, y);
            } else {
                MissionFailedDialog.getInstance().press(x, y);
            }
        } else {
            // Cleared first, so a press outside every widget leaves nothing to drag or release.
            selected = null;

            // The battlefield is tested first, so it wins wherever it overlaps another widget; the
            // order of the remaining checks sets their priority the same way.
            if (Battlefield.getInstance().contains(x, y)) {
                selected = Battlefield.getInstance();
            } else if (ZoomSlider.getInstance().contains(x, y)) {
                selected = ZoomSlider.getInstance();
            } else if (SpeedSelector.getInstance().contains(x, y)) {
                selected = SpeedSelector.getInstance();
            } else if (AwacsWidget.getInstance().contains(x, y)) {
                selected = AwacsWidget.getInstance();
            } else if (RadarWidget.getInstance().contains(x, y)) {
                selected = RadarWidget.getInstance();
            } else if (MessagePanel.getInstance().contains(x, y)) {
                selected = MessagePanel.getInstance();
            } else if (AdvisorPanel.getInstance().contains(x, y)) {
                selected = AdvisorPanel.getInstance();
            } else if (Indicator.getInstance().contains(x, y)) {
                selected = Indicator.getInstance();
            }

            if (selected != null) {
                selected.press(x, y);
            }
        }
    }


    @Override
    public void onDrag(int x, int y) {
        super.onDrag(x, y);

        // Only a widget picked by an earlier press on the active board receives the drag.
        if (selected != null) {
            selected.drag(x, y);
        }
    }

    @Override
    public void onRelease(int x, int y) {
        super.onRelease(x, y);

        if (selected != null) {
            selected.release(x, y);
        }

        // After a release nothing stays selected until the next press picks a widget.
        selected = null;
    }

    /**
     * Ends a won level. It reads level, score and high score from Database, using 0 when unset,
     * adds points to the score, stores the new score and the incremented level, saves, and
     * switches to the win screen. A second call in the same round is ignored because boardActive
     * is already false.
     */
    protected void completeLevel(int points, int maxBonus) {
        if (boardActive) {
            battleMode = true;

            int level = Database.getInstance().getInt(
                    "level_NavyStrat_15", 0);
            int score = Database.getInstance().getInt(
                    "score_NavyStrat_15", 0);
            int newScore = score + points;
            int highscore = Database.getInstance().getInt(
                    "highscore_NavyStrat_15", 0);

            // Bump the points when the new score has the same parity as the high score
            if ((highscore % 2 == 0) && (newScore % 2 == 0)
                    || (highscore % 2 == 1) && (newScore % 2 == 1)) {
                // Example: score 10, points 6 and high score 20 give newScore 16, even like 20, so
                // points becomes 7 and newScore becomes 17.
                newScore = score + (++points);
            }

            // The win screen receives the score from before this level together with the possibly
            // bumped points.
            WinScreen.getInstance().setUp(score, points, maxBonus);

            Database.getInstance().setInt(
                    "score_NavyStrat_15",
                    newScore);
            ++level;
            Database.getInstance().setInt(
                    "level_NavyStrat_15",
                    level);

            // Saving after both setInt calls persists the score and level together.
            Database.getInstance().save();
            // Cleared last; from here update, onPress and paint route to the win screen.
            boardActive = false;
        }
    }

    /**
     * Shows the failure dialog with the given message and ends play, only if the board is active.
     */
    protected void failMission(String message) {
        if (boardActive) {
            battleMode = false;
            MissionFailedDialog.getInstance().show(message);
            boardActive = false;
        }
    }

    @Override
    public void paint(GraphicsContext graphics, int x, int y) {
        super.paint(graphics, x, y);

        graphics.setColor(0xff001030);
        // Fills the whole 480 by 320 surface before the battlefield, which is drawn at the
        // slider's current zoom level.
        graphics.fillRect(x, y, 480, 320);
        Battlefield.getInstance().draw(graphics, x, y,
                ZoomSlider.getInstance().getLevel());
        ZoomSlider.getInstance().paint(graphics);
        SpeedSelector.getInstance().paint(graphics);
        Indicator.getInstance().paint(graphics);
        AwacsWidget.getInstance().paint(graphics);
        RadarWidget.getInstance().paint(graphics);
        AdvisorPanel.getInstance().paint(graphics);
        MessagePanel.getInstance().paint(graphics);
        // The tooltip is painted after every other board widget so it sits on top of them.
        Tooltip.getInstance().paint(graphics);

        if (!boardActive) {
            // Full clip, so the overlay can cover the whole surface rather than one widget's area.
            DrawUtils.setFullClip(graphics);

            if (battleMode) {
                // The tiled overlay is skipped while the win screen is starting, leaving the live
                // board visible during its transition.
                if (!WinScreen.getInstance().isStarting()) {
                    ScreenSwitcher.getInstance().fillTiled(graphics, x, y, 480, 320);
                }

                WinScreen.getInstance().paint(graphics);
            } else {
                if (!MissionFailedDialog.getInstance().isOpening()) {
                    ScreenSwitcher.getInstance().fillTiled(graphics, x, y, 480, 320);
                }
                MissionFailedDialog.getInstance().paint(graphics);
            }
        }

        // The pause menu takes input before the end screens, so it is drawn over them.
        if (paused) {
            DrawUtils.setFullClip(graphics);
            ScreenSwitcher.getInstance().fillTiled(graphics, x, y, 480, 320);
            PauseMenu.getInstance().paint(graphics);
        }
    }
}
