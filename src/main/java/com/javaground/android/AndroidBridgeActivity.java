/*
 * Runs a NavyStratMIDlet inside an Android activity. onCreate registers the activity and a
 * SurfaceView with ActivityHost, copies the manifest meta-data into a static map, then creates the
 * MIDlet. onResume, onPause and onDestroy map to startApp, pauseApp and destroyApp. Surface
 * creation and destruction store or clear the holder in ActivityHost and notify the screen, while
 * touches and keys go through ScreenEvents to whichever screen setScreen last installed.
 */
package com.javaground.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityHost;
import unnamed.GameScreen;
import unnamed.KeyMap;
import unnamed.Midlet;
import unnamed.NavyStratMIDlet;
import unnamed.ScreenEvents;

/**
 * The activity that Android launches: it hosts the MIDlet, gives it a SurfaceView to draw on and
 * hands touches, keys and the surface's lifecycle to the screen that ScreenManager shows.
 */
public class AndroidBridgeActivity extends Activity implements SurfaceHolder.Callback,
        View.OnTouchListener {
    /**
     * onCreate replaces this map as a whole rather than filling it, so a map obtained before then
     * stays the empty initial one.
     */
    private static Map attributes = new HashMap();
    private Midlet midlet;
    private GameScreen screen;

    /**
     * The MIDlet's attributes: the meta-data of the manifest's application element.
     */
    public static Map getAppAttributes() {
        return attributes;
    }

    /**
     * All bytes of the stream, up to its end; a read error ends it early.
     */
    public static byte[] readAll(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        try {
            // Each pass copies only the n bytes actually read, which may be fewer than 4096.
            for (int n; (n = stream.read(chunk)) != -1;) {
                out.write(chunk, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * The screen that receives this activity's input and surface events.
     */
    public void setScreen(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Leaves the app.
     */
    public void exitApp() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHost.setActivity(this);
        // Values pass through String.valueOf, so an integer meta-data value 3 becomes "3".
        Map read = new HashMap();
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    read.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Assigned after the try, so a NameNotFoundException still replaces the map, with an empty
        // one.
        attributes = read;
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(this);
        view.setOnTouchListener(this);
        view.setFocusable(true);
        ActivityHost.setView(view);
        midlet = new NavyStratMIDlet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and every pause, so startApp can run more than once.
        midlet.startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        midlet.pauseApp();
    }

    @Override
    protected void onDestroy() {
        // destroyApp runs before the superclass teardown.
        midlet.destroyApp(true);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ActivityHost.setSurfaceHolder(holder);
        // A surface created before setScreen is called notifies no screen.
        if (screen != null) {
            screen.showNotify();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // hideNotify runs while ActivityHost still holds the holder; it is cleared only
        // afterwards.
        if (screen != null) {
            screen.hideNotify();
        }
        ActivityHost.setSurfaceHolder(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Casting truncates toward zero, so 12.7 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ScreenEvents.pressed(screen, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                ScreenEvents.dragged(screen, x, y);
                break;
            case MotionEvent.ACTION_UP:
                ScreenEvents.released(screen, x, y);
                break;
            // Other actions, such as ACTION_CANCEL or a second finger's ACTION_POINTER_DOWN,
            // return false, so the view does not consume them.
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super keeps every key, Back included, from Activity's
        // default handling.
        ScreenEvents.keyPressed(screen, KeyMap.mapKeyCode(keyCode, event));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ScreenEvents.keyReleased(screen, KeyMap.mapKeyCode(keyCode, event));
        return true;
    }
}
