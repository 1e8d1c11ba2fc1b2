// Stand-in for Google Analytics (not the real library): hands out trackers that keep their hits in
// this process (Tracker.getHits) instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance = null;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId: the tracker's XML configuration (tracking id), unused here as nothing is sent. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
