/*
 * An on-screen keyboard that types into one TextInput at a time. show centres it, places it out of
 * view and records the target. update slides it toward just below the input, lays out the current
 * layout's rows centred, and puts the mode and Done buttons in the bottom corners. press sends a
 * touched key's label to pressKey, while the mode and Done buttons report through onResult, which
 * swaps layouts or starts the closing slide.
 */
package unnamed;

/**
 * The on-screen keyboard.
 */
public final class SoftKeyboard extends Widget implements ResultListener {

    /**
     * Layout 0 is lowercase and layout 1 uppercase; each has rows of 11, 10, 9, 8 and 1 keys, the
     * last row holding only the space key.
     */
    private static final String[][][] keyLayouts = new String[][][] {
            { { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "<-" },
                    { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p" },
                    { "a", "s", "d", "f", "g", "h", "j", "k", "l" },
                    { "z", "x", "c", "v", "b", "n", "m", "-" },
                    { " " } },
            { { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "<-" },
                    { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P" },
                    { "A", "S", "D", "F", "G", "H", "J", "K", "L" },
                    { "Z", "X", "C", "V", "B", "N", "M", "_" },
                    { " " } } };

    private static final SoftKeyboard instance = new SoftKeyboard();
    private TextInput textTarget;
    private int targetTop;
    /**
     * Indexed by layoutIndex: the lowercase layout shows "ABC", which switches to uppercase, and
     * the uppercase layout shows "abc".
     */
    private final ToggleButton[] modeButtons = {
            new ToggleButton("ABC", 0, 0, 50, this),
            new ToggleButton("abc", 0, 0, 50, this) };
    private final ToggleButton doneButton = new ToggleButton("Done", 0, 0, 50,
            this);
    /**
     * The top value that puts the keyboard out of view; reaching it while closing removes the
     * input's focus.
     */
    private final int hiddenTop = 320;
    private int layoutIndex = 0;
    private final ToggleButton[][][] keyButtons;

    public static final SoftKeyboard getInstance () {
        return instance;
    }

    private SoftKeyboard () {

        // Initialize constants.
        final int margin = BitmapFont.SIZE * 2;
        keyButtons = new ToggleButton[2][][];

        for (int i = 0; i <= 1; i++) {
            keyButtons[i] = new ToggleButton[keyLayouts[i].length][];

            for (int j = 0; j < keyButtons[i].length; j++) {
                keyButtons[i][j] = new ToggleButton[keyLayouts[i][j].length];

                for (int k = 0; k < keyButtons[i][j].length; k++) {
                    // Keys get no listener; press handles them directly by their labels.
                    keyButtons[i][j][k] = new ToggleButton(keyLayouts[i][j][k],
                            0, 0, margin, null);
                }
            }

            // Replaces the space key in row 4 with a wider 180-pixel button.
            keyButtons[i][4][0] = new ToggleButton(" ", 0, 0, 180, null);
        }
    }

    /**
     * Counts a gap before, between and after the buttons: three 20-wide buttons with margin 2 give
     * 2 + 3 × 22 = 68.
     */
    private int rowWidth (final ToggleButton[] row, final int margin) {
        int expected = margin;

        for (int i = 0; i < row.length; i++) {
            expected += row[i].getWidth() + margin;
        }

        return expected;
    }

    private void pressKey (final String key) {

        if (key.equals("<-")) {
            textTarget.backspace();

        } else {
            textTarget.append(key);
        }
    }

    /**
     * Asks the soft keyboard to display itself.
     *
     * @param widget TextInput to modify.
     */
    public void show (final TextInput widget) {
        // With the fixed width of 384 this gives (480 - 384) / 2 = 48.
        left = (480 - getWidth()) / 2;
        top = hiddenTop;
        targetTop = widget.getBottom() + 5;
        textTarget = widget;
        // The keyboard always reopens in the lowercase layout.
        layoutIndex = 0;
    }

    @Override
    public void onResult (final Object sender, final Object result) {

        // Any other sender is the visible mode button, so the layout flips.
        if (sender == doneButton) {
            close();

        } else if (layoutIndex == 0) {
            layoutIndex = 1;

        } else {
            layoutIndex = 0;
        }
    }

    @Override
    public void update () {
        super.update();

        if (top != targetTop) {
            top = (int) GameUtils.approachWithThreshold(top, targetTop, 3, 1);

            // Focus is dropped only once the closing slide has fully arrived.
            if (top == hiddenTop) {
                textTarget.setFocused(false);
            }
        }

        int len = 0, py = top + 6;

        // The step runs after i++, so i - 1 is the row just placed, and the next row starts that
        // row's height plus 2 lower.
        for (int i = 0; i < keyButtons[layoutIndex].length; i++, py += keyButtons[layoutIndex][i - 1][0].getHeight() + 2) {
            int px = left
                    + (getWidth() - rowWidth(keyButtons[layoutIndex][i], 2)) / 2 + 2;

            len = keyButtons[layoutIndex][i].length;

            for (int j = 0; j < len; j++) {
                keyButtons[layoutIndex][i][j].setPosition(px, py);
                px += keyButtons[layoutIndex][i][j].getWidth() + 2;
                // Positions are recomputed every update so the keys follow the slide.
                keyButtons[layoutIndex][i][j].update();
            }
        }

        modeButtons[layoutIndex].setPosition(left + 6, top + getHeight()
                - modeButtons[layoutIndex].getHeight() - 6);
        modeButtons[layoutIndex].update();

        doneButton.setPosition(left + getWidth() - doneButton.getWidth() - 6,
                top + getHeight() - doneButton.getHeight() - 6);
        doneButton.update();
    }

    @Override
    public void press(int x, final int y) {
        super.press(x, y);

        for (int i = 0; i < keyButtons[layoutIndex].length; i++) {
            for (int j = 0; j < keyButtons[layoutIndex][i].length; j++) {
                // The first key that contains the point wins, and returning skips the mode and
                // Done checks.
                if (keyButtons[layoutIndex][i][j].contains(x, y)) {
                    keyButtons[layoutIndex][i][j].press();
                    pressKey(keyButtons[layoutIndex][i][j].getLabel());

                    return;
                }
            }
        }

        if (modeButtons[layoutIndex].contains(x, y)) {
            modeButtons[layoutIndex].press();

        } else if (doneButton.contains(x, y)) {
            doneButton.press();
        }
    }

    /**
     * Closes the SoftKeyboard.
     */
    public void close () {
        // Only sets the target; update performs the slide and removes focus on arrival.
        targetTop = hiddenTop;
    }

    @Override
    protected int getHeight () {
        return 150;
    }

    @Override
    public int getWidth () {
        return 384;
    }

    @Override
    public void paint (final GraphicsContext g) {
        super.paint(g);

        DrawUtils.fillBorderedRect(g, left, top, 384, 150,
                0xff273d52);

        for (int i = 0; i < keyButtons[layoutIndex].length; i++) {
            for (int j = 0; j < keyButtons[layoutIndex][i].length; j++) {
                keyButtons[layoutIndex][i][j].paint(g);
            }
        }

        modeButtons[layoutIndex].paint(g);
        doneButton.paint(g);
    }
}
