/*
 * Base class for an app entry point that registers itself with ActivityHost when constructed and
 * reads app attributes such as its name and version. Attributes are fetched lazily from
 * AndroidBridgeActivity the first time one is asked for, unless setAttributes supplied a map
 * first. openUrl and exit act through the host activity and do nothing when there is none.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Map;

public abstract class Midlet {
    private Map attributes;

    public Midlet() {
        ActivityHost.register(this);
        // getAttribute here already loads the attribute map, so a later setAttributes replaces it
        // only for later lookups.
        MediaCache.init(this.getAttribute("MIDlet-Name"), this.getAttribute("MIDlet-Version"));
    }

    public final void setAttributes(Map attrs) {
        this.attributes = attrs;
    }

    public abstract void destroyApp(boolean unconditional);

    public final String getAttribute(String name) {
        if(name == null) {
            throw new NullPointerException("The key must not be null");
        } else {
            if(this.attributes == null) {
                this.attributes = AndroidBridgeActivity.getAppAttributes();
            }

            return (String)this.attributes.get(name);
        }
    }

    public final boolean openUrl(String url) {
        Activity activity = ActivityHost.getActivity();
        if(activity != null) {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        }

        return false;
    }

    public abstract void startApp();

    public abstract void pauseApp();

    public final void exit() {
        Activity activity = ActivityHost.getActivity();
        if(activity != null) {
            activity.finish();
        }

    }
}
