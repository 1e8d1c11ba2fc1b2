// Stand-in for the legacy AdMob SDK's CustomEventInterstitial (not the real library): the interstitial
// custom event AdMob creates by class name, asks for an ad, shows and destroys.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {

    void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
            String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra);

    void showInterstitial();

    void destroy();
}
