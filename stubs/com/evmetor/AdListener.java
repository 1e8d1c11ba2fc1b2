// Stand-in for the app-wall ad library's AdListener (not the real library): what AdController reports.
package com.evmetor;

public interface AdListener {

    /** The wall is ready to show at once. */
    void onAdCached();

    void onAdFailed();

    /** The wall is on screen. */
    void onAdLoaded();

    void onAdClosed();

    void onAdClicked();
}
