/*
 * Static references that link the game code to the Android activity: the activity, its content
 * view, the current surface holder and a mode value. The surface holder and mode are volatile and
 * set under the class lock, so a drawing thread can read a holder that another thread installs.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

public class ActivityHost {
	private static volatile SurfaceHolder surfaceHolder; 
	private static volatile int mode;
	private static AndroidBridgeActivity activity;
	private static View view;
	public static synchronized void  setMode(int newMode) {
		mode = newMode;
	}
	public static synchronized void setSurfaceHolder(SurfaceHolder newSurfaceHolder) {
		surfaceHolder = newSurfaceHolder;
	}
	public static void setActivity(AndroidBridgeActivity activity) {
		ActivityHost.activity = activity;
	}
	public static void reset() {
		
	}
	public static void register(Object o) {
		
	}
	public static AndroidBridgeActivity getActivity() {
		return activity;
	}
	/**
	 * Returns null until setSurfaceHolder has run; callers such as BufferedScreen.flush check for
	 * that.
	 */
	public static synchronized SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	public static View getView() {
		return view;
	}
	public static void setView(View view) {
		ActivityHost.view = view;
	}
}
