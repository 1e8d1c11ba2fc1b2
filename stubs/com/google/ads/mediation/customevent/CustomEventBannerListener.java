// Stand-in for the legacy AdMob SDK's CustomEventBannerListener (not the real library): a banner custom
// event reports its view and clicks to AdMob.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {

    void onReceivedAd(View view);

    void onClick();
}
