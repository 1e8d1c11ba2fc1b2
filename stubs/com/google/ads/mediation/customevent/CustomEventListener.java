// Stand-in for the legacy AdMob SDK's CustomEventListener (not the real library): what a custom event
// reports to AdMob for any ad format.
package com.google.ads.mediation.customevent;

public interface CustomEventListener {

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();
}
