/*
 * Drives the ad adapter the way AdMob would: it creates the adapter by reflection, requests ads
 * with a Listener, and then polls the main looper until the expected callback arrives. The
 * Listener records every callback in events and keeps the last banner view. The steps run in
 * order: the later click step uses the WebView inside the first banner, and the last step only
 * counts what is added after a snapshot.
 */
package com.nornera.mediation.admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import in.ubee.UbeeAdsTestSupport;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's mediation example: does AdMob's part only. It loads the custom event by class name, requests a banner
 * and an interstitial with a 128-character server parameter (app id + api key, known to the in.ubee stand-in that
 * UbeeAdsTestSupport starts), shows and dismisses the interstitial, follows the banner's link, and prints every
 * listener callback and the reports the stand-in records. Not a test: surefire runs it only when asked by name.
 */
public class AdMobExample extends UbeeAdsTestSupport {

    /**
     * Loaded by name with Class.forName, as AdMob loads a custom event class.
     */
    private static final String ADAPTER = "com.nornera.mediation.admob.NorneRaAdapter";
    /**
     * No extras and an unknown gender: a request that only asks for the ad.
     */
    private static final MediationAdRequest REQUEST = new MediationAdRequest(null, AdRequest.Gender.UNKNOWN);
    /**
     * Synchronized so that callbacks from any thread can append while await, on the test thread,
     * reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by the first onReceivedAd(View). The banner await waits for it, and the click step takes
     * its WebView from it.
     */
    private View bannerView;

    /** What AdMob hears from the custom event, printed as it comes. */
    private class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Prefix that tells banner callbacks apart from interstitial ones in events.
         */
        private final String name;
        Listener(String name) { this.name = name; }
        private void print(String callback) { events.add(name + " " + callback); System.out.println("  " + name + ": " + callback); }
        /**
         * Keeps the banner's view so the test can wait for it and later tap the link inside it.
         */
        public void onReceivedAd(View view) { bannerView = view; print("onReceivedAd(" + view.getClass().getSimpleName() + ")"); }
        public void onReceivedAd() { print("onReceivedAd"); }
        public void onFailedToReceiveAd() { print("onFailedToReceiveAd"); }
        public void onPresentScreen() { print("onPresentScreen"); }
        public void onDismissScreen() { print("onDismissScreen"); }
        public void onLeaveApplication() { print("onLeaveApplication"); }
        public void onClick() { print("onClick"); }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two 64-character strings joined, 128 characters in all.
        String serverParameter = APP_ID + API_KEY;
        // The banner link carries key=offer, and the deeplinks entry maps that key to a market
        // URI, which the click step expects to be opened.
        server.addAd("display_small", "<a href='https://ads.example/go?key=offer'>Offer</a>",
                "\"deeplinks\":{\"offer\":\"market://details?id=example.offer\"}");
        int orientation = activity.getResources().getConfiguration().orientation;
        // The fullscreen ad is registered under the type the SDK picks for the current
        // orientation, so the interstitial request finds it.
        server.addAd(AdType.getFullscreenType(activity, orientation).getValue(), "<p>Fullscreen</p>", "");

        System.out.println("== banner 320x50 ==");
        CustomEventBanner banner = (CustomEventBanner) Class.forName(ADAPTER).newInstance();
        banner.requestBannerAd(new Listener("banner"), activity, "ubee", serverParameter, new AdSize(320, 50), REQUEST, null);
        await(() -> bannerView != null);

        System.out.println("== interstitial ==");
        // A second adapter instance serves the interstitial, so the banner instance stays free for
        // the later request.
        CustomEventInterstitial interstitial = (CustomEventInterstitial) Class.forName(ADAPTER).newInstance();
        interstitial.requestInterstitialAd(new Listener("interstitial"), activity, "ubee", serverParameter, REQUEST, null);
        await(() -> events.contains("interstitial onReceivedAd"));
        interstitial.showInterstitial();
        // showInterstitial only starts an intent. Building AdActivity from that intent is what
        // puts the ad on screen.
        ActivityController<AdActivity> screen =
                Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        System.out.println("  (the user presses back)");
        // Pressing back closes the ad screen, which should reach the listener as onDismissScreen.
        screen.get().onBackPressed();

        System.out.println("== banner click ==");
        System.out.println("  (the user taps the offer in the banner)");
        // The banner's first child is taken to be its WebView.
        WebView page = (WebView) ((ViewGroup) bannerView).getChildAt(0);
        // Calls the page's WebViewClient with the link's URL, as a tap would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.example/go?key=offer");
        ActivityController<AdActivity> click =
                Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Shows the URI that the ad screen opened for the link.
        System.out.println("  opened: " + shadowOf(click.get()).getNextStartedActivity().getDataString());
        // Waits until the server has logged a click report, since it is sent in the background.
        await(() -> server.getReports().stream().anyMatch(r -> r.startsWith("click ")));
        System.out.println("  (the user comes back to the app)");
        // Pausing and resuming the ad screen stands for the user leaving and coming back, which
        // should send a back report.
        click.pause().resume();
        await(() -> server.getReports().stream().anyMatch(r -> r.startsWith("back ")));
        System.out.println("  reports recorded by the stand-in: " + server.getReports());

        System.out.println("== banner 300x250 (no ad type for this size) ==");
        // No ad type matches 300x250, so the call just returns. The line after it prints that it
        // did.
        banner.requestBannerAd(new Listener("banner"), activity, "ubee", serverParameter, new AdSize(300, 250), REQUEST, null);
        System.out.println("  (requestBannerAd returned)");

        System.out.println("== banner with a wrong api key in the server parameter ==");
        CustomEventBanner wrong = (CustomEventBanner) Class.forName(ADAPTER).newInstance();
        // Takes a snapshot of both counts so that only this request's callbacks and requests are
        // looked at below.
        int heard = events.size(), asked = server.getRequests().size();
        // The key keeps the right length (64 characters) but does not match the registered one.
        wrong.requestBannerAd(new Listener("banner"), activity, "ubee", APP_ID + repeat('x'), new AdSize(320, 50), REQUEST, null);
        // Waits for any new callback, whether the ad failed or was received.
        await(() -> events.size() > heard);
        System.out.println("  requests to the stand-in: " + server.getRequests().subList(asked, server.getRequests().size()));
    }
}
