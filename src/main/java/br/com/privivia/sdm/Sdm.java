/*
 * Application subclass that builds one analytics tracker from the R.xml.analytics settings and
 * keeps it in a static field for reuse.
 */
package br.com.privivia.sdm;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Sdm extends Application {

    private static Tracker tracker = null;

    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics instance = GoogleAnalytics.getInstance(this);
            tracker = instance.newTracker(R.xml.analytics);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the tracker at startup, so later getTracker calls only return the cached
        // instance.
        getTracker();
    }
}
