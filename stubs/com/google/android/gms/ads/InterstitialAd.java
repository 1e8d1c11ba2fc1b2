// Stand-in for the Google Mobile Ads InterstitialAd (not the real library): no ad service is reached,
// so loading always fills at once; each show is logged and kept (getShownAdUnitIds) and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {

    private static final List<String> shown = new ArrayList<String>();

    private String adUnitId;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("Ads", "Interstitial loaded for " + adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        synchronized (shown) {
            shown.add(adUnitId);
        }
        Log.i("Ads", "Interstitial shown for " + adUnitId);
    }

    /** Ad unit ids of the interstitials shown in this process, in order. */
    public static List<String> getShownAdUnitIds() {
        synchronized (shown) {
            return new ArrayList<String>(shown);
        }
    }
}
