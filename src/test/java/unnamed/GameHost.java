package unnamed;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Launches the manifest's activity the way the tests and the start command need it, with the
 * stand-in display, and plays a person's taps on the game's 480x320 area (centred on 800x480).
 */
public final class GameHost {
    public static final int OFFSET_X = 160;
    public static final int OFFSET_Y = 80;
    public final ActivityController<AndroidBridgeActivity> controller;
    public final StandInDisplay display;

    private GameHost() {
        joinGameThread();
        controller = Robolectric.buildActivity(AndroidBridgeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        display = StandInDisplay.attach();
    }

    public static GameHost launch() {
        return new GameHost();
    }

    /**
     * Launches and waits for the main menu to be up and its buttons shown.
     */
    public static GameHost launchToMenu() {
        GameHost host = launch();
        host.waitFor(() -> host.screen() == MainMenu.getInstance(), 10000);
        sleep(3500);
        return host;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(10);
        }
    }

    /**
     * A touch, then 80 ms. GameCanvas keeps the touch in the given pending point until its next
     * frame hands it on, so this waits for that before it goes on.
     */
    private void touch(int action, int x, int y, String pending) {
        long end = System.currentTimeMillis() + 80;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x + OFFSET_X, y + OFFSET_Y, 0);
        ActivityHost.getView().dispatchTouchEvent(event);
        event.recycle();
        PointerState point = (PointerState) field(GameCanvas.getInstance(), pending);
        waitFor(() -> !point.active, 10000);
        sleep(Math.max(0, end - System.currentTimeMillis()));
    }

    public void press(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y, "pressPoint");
    }

    public void drag(int x, int y) {
        touch(MotionEvent.ACTION_MOVE, x, y, "dragPoint");
    }

    public void release(int x, int y) {
        touch(MotionEvent.ACTION_UP, x, y, "releasePoint");
    }

    /**
     * A tap at game coordinates, then time for a button's pressed look (333 ms) to pass.
     */
    public void tap(int x, int y) {
        press(x, y);
        release(x, y);
        sleep(600);
    }

    /**
     * A tap on the middle of the widget.
     */
    public void tap(Widget widget) {
        tap((widget.getLeft() + widget.getRight()) / 2, (widget.getTop() + widget.getBottom()) / 2);
    }

    /**
     * The button with this label among the fields of the screen, alone or in an array.
     */
    public static ToggleButton button(Object screen, String label) {
        for (Field field : screen.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = field(screen, field.getName());
            Object[] found = value instanceof ToggleButton[] ? (Object[]) value : new Object[] {value};
            for (Object b : found) {
                if (b instanceof ToggleButton && ((ToggleButton) b).getLabel().equals(label)) {
                    return (ToggleButton) b;
                }
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * From the main menu without saved progress: "Start game", then "Start mission".
     */
    public void startMission() {
        tap(button(MainMenu.getInstance(), "Start game"));
        waitFor(() -> screen() == LevelManager.getInstance(), 10000);
        sleep(1000);
        tap(button(LevelManager.getInstance(), "Start mission"));
        waitFor(() -> screen() == GameView.getInstance(), 10000);
        sleep(1000);
    }

    /**
     * Sinks every unit of a side ("allies" or "enemies") with WarUnit's own destroy, while the
     * activity is paused so that the game loop does not run meanwhile.
     */
    public void sinkAll(String side) {
        whilePaused(() -> {
            for (Object unit : units(side)) {
                ((WarUnit) unit).destroy();
            }
        });
    }

    /**
     * A copy of a side's units, taken at once, so that the game thread can add and remove units
     * while a test goes through them.
     */
    public static java.util.Vector units(String side) {
        return new java.util.Vector((java.util.Vector) field(Battlefield.getInstance(), side));
    }

    /**
     * Runs the game's own calls while the activity is paused, so the game loop leaves them alone.
     */
    public void whilePaused(Runnable calls) {
        controller.pause();
        sleep(500);
        calls.run();
        controller.resume();
        sleep(1500);
    }

    /**
     * Wins the running mission and taps the win panel's OK once it can be pressed.
     */
    public void winMission() {
        sinkAll("enemies");
        waitFor(() -> (Integer) field(WinScreen.getInstance(), "phase") == 3, 10000);
        tap(button(WinScreen.getInstance(), "OK"));
    }

    public void finish() {
        controller.pause().stop().destroy();
        joinGameThread();
    }

    /**
     * Waits for the last engine's loop to end, so that a new engine does not share its statics.
     */
    private static void joinGameThread() {
        Thread thread = GameEngine.getGameThread();
        if (thread != null) {
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A tap on the text where it was last drawn.
     */
    public void tapText(TextBlock text) {
        tap((Integer) field(text, "drawX") + text.getWidth() / 2,
                (Integer) field(text, "drawY") + text.getHeight() / 2);
    }

    /**
     * The text of the latest tooltip.
     */
    public static String tooltip() {
        return ((TextBlock) field(Tooltip.getInstance(), "label")).getString();
    }

    /**
     * The screen that ScreenSwitcher drives now.
     */
    public Object screen() {
        return field(ScreenSwitcher.getInstance(), "currentScreen");
    }

    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Whether the display shows the text as BitmapFont draws it in the given font (0 white, 1
     * blue, 2 red): every opaque pixel of its glyphs, as the 16-bit buffer keeps it, is there within 10 s.
     */
    public boolean shows(String text, int font) {
        long end = System.currentTimeMillis() + 10000;
        while (!showsNow(text, font)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(100);
        }
        return true;
    }

    private boolean showsNow(String text, int font) {
        Bitmap sheet = ((Image[]) staticField(BitmapFont.class, "glyphSheets"))[font].getBitmap();
        int[] offsets = (int[]) staticField(BitmapFont.class, "glyphOffsets");
        byte[] widths = (byte[]) staticField(BitmapFont.class, "glyphWidths");
        char[] chars = (char[]) staticField(BitmapFont.class, "glyphChars");
        int height = BitmapFont.SIZE;
        int width = BitmapFont.stringWidth(text);
        int[] points = new int[width * height];
        int[] colors = new int[width * height];
        int count = 0;
        int x0 = 0;
        for (char c : text.toCharArray()) {
            int glyph = Math.max(0, new String(chars).indexOf(c));
            for (int gx = 0; gx < widths[glyph]; gx++) {
                for (int gy = 0; gy < height; gy++) {
                    int p = sheet.getPixel(offsets[glyph] + gx, gy);
                    if (p >>> 24 == 0xFF) {
                        points[count] = gy << 16 | (x0 + gx);
                        colors[count++] = 0xFF000000 | expand(p >> 16, 5) << 16 | expand(p >> 8, 6) << 8
                                | expand(p, 5);
                    }
                }
            }
            x0 += widths[glyph];
        }
        Bitmap shown = display.snapshot();
        int stride = shown.getWidth();
        int[] pixels = new int[stride * shown.getHeight()];
        shown.getPixels(pixels, 0, stride, 0, 0, stride, shown.getHeight());
        for (int y = 0; y + height <= shown.getHeight(); y++) {
            search:
            for (int x = 0; x + width <= stride; x++) {
                for (int k = 0; k < count; k++) {
                    if (pixels[(y + (points[k] >> 16)) * stride + x + (points[k] & 0xFFFF)] != colors[k]) {
                        continue search;
                    }
                }
                return count > 0;
            }
        }
        return false;
    }

    /**
     * A colour channel as it comes back from a 16-bit pixel of the given bits.
     */
    private static int expand(int channel, int bits) {
        int kept = ((channel & 0xFF) * ((1 << bits) - 1) + 127) / 255;
        return kept << (8 - bits) | kept >> (2 * bits - 8);
    }

    public static Object staticField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
