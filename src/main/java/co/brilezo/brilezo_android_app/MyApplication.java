/*
 * Application subclass that makes one analytics Tracker on first request and keeps it; the
 * synchronized getter makes concurrent first calls share that same instance.
 */
package co.brilezo.brilezo_android_app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    private Tracker mTracker;

    /** The app's analytics tracker, made on first use. */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return mTracker;
    }
}
