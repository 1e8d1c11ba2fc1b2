// Stand-in for the legacy AdMob SDK's CustomEventInterstitialListener (not the real library): an
// interstitial custom event reports that its ad is ready.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {

    void onReceivedAd();
}
