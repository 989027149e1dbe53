/*
 * Stand-in for the device's display, not part of the game. Robolectric gives a SurfaceView a fake
 * holder whose lockCanvas() returns null and whose callbacks are never called, so the game would
 * draw nothing. This plays the host's part: it tells the view's callbacks that a surface exists,
 * hands them a holder whose canvas draws into a bitmap, and lets that bitmap be read or saved.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

public final class StandInDisplay implements SurfaceHolder {
    private final Bitmap bitmap;
    private final ReentrantLock lock = new ReentrantLock();
    private volatile int frames;

    private StandInDisplay(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Gives the laid-out view of ActivityHost a surface of its own size.
     */
    public static StandInDisplay attach() {
        SurfaceView view = (SurfaceView) ActivityHost.getView();
        StandInDisplay display = new StandInDisplay(view.getWidth(), view.getHeight());
        ShadowSurfaceView shadow = Shadow.extract(view);
        for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(display);
            callback.surfaceChanged(display, 0, view.getWidth(), view.getHeight());
        }
        return display;
    }

    /**
     * The frames posted so far.
     */
    public int frames() {
        return frames;
    }

    /**
     * A copy of what the display shows now.
     */
    public Bitmap snapshot() {
        lock.lock();
        try {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            lock.unlock();
        }
    }

    public void savePng(String file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            snapshot().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public Canvas lockCanvas() {
        lock.lock();
        return new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        frames++;
        lock.unlock();
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Surface getSurface() {
        return null;
    }
}
