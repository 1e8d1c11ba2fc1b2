/*
 * Connects an ad SDK to AdMob's custom event mediation for both banners and interstitials. Each
 * request first configures the SDK from the server parameter, then converts the AdMob request into
 * the SDK's own request, carrying only age and gender. The SDK's callbacks are relayed to the
 * AdMob listener. The adapter keeps the last banner view and interstitial in fields, so
 * showInterstitial and destroy act on the most recent request.
 */
package com.nornera.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nornera.mediation.util.NorneRaUtils;

import in.ubee.android.view.AdvertisementView;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.AdView;
import in.ubee.api.ads.AdViewListener;
import in.ubee.api.ads.interstitial.InterstitialAd;
import in.ubee.api.ads.interstitial.InterstitialAdListener;
import in.ubee.api.profile.UserProfile;

import java.util.Calendar;

/**
 * Adapter between NorneRa SDK and Admob mediation.
 */
public class NorneRaAdapter implements CustomEventBanner, CustomEventInterstitial {

    /**
     * Replaced on each banner request and released in destroy or after a load error.
     */
    private AdvertisementView mAdvertisementView;

    /**
     * Replaced on each interstitial request, and showInterstitial reads it.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity, String label, String serverParameter, AdSize requestedAdSize, MediationAdRequest mediationAdRequest, Object eventExtras) {

        // Setup runs before any view is created, so the SDK is configured before loading.
        setupNorneRa(activity, serverParameter);

        final AdType adType = convertAdSizeToAdType(requestedAdSize);
        // A size with no matching ad type fails at once, and no view is created.
        if (adType == null) {
            Log.w("NorneRa", "Requested AdSize is incompatible: " + requestedAdSize);
            listener.onFailedToReceiveAd();
        } else {
            mAdvertisementView = new AdvertisementView(activity);
            // Auto refresh is turned off, so the view loads just the ad that was requested here.
            mAdvertisementView.setAutoRefreshDisabled();
            mAdvertisementView.setType(adType);
            mAdvertisementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("NorneRa", "Ad clicked");
                    listener.onClick();
                }
            });
            mAdvertisementView.setAdListener(new AdViewListener() {
                @Override
                public void onAdViewReady(AdView adView) {
                    Log.i("NorneRa", "Ad ready");
                    // The SDK's ad view is given to AdMob as the view to display.
                    listener.onReceivedAd(adView);
                }

                @Override
                public void onAdLeftApplication(AdView adView) {
                    Log.i("NorneRa", "Ad left application");
                    listener.onLeaveApplication();
                }

                @Override
                public void onAdError(AdView adView, AdError adError) {
                    Log.i("NorneRa", "Ad error: " + adError);
                    listener.onFailedToReceiveAd();
                    // The view is released after the failure is reported, since it will not be
                    // shown.
                    mAdvertisementView.onDestroy();
                }
            });
            mAdvertisementView.loadAd(convertMediationAdRequestToAdRequest(mediationAdRequest));
            // This log line runs right after loadAd starts the load, before any callback reports
            // that it succeeded.
            Log.i("NorneRa", "Ad requested. AdSize: " + requestedAdSize.toString() + " AdType: " + adType.toString());
        }
    }

    @Override
    public void requestInterstitialAd(final CustomEventInterstitialListener listener, final Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {

        setupNorneRa(activity, serverParameter);

        // Unlike banners, interstitials have no size check, so every request goes through to a
        // load.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdReady(InterstitialAd ad) {
                Log.i("NorneRa", "Interstitial ready");
                listener.onReceivedAd();
            }

            @Override
            public void onAdOpened(InterstitialAd ad) {
                Log.i("NorneRa", "Interstitial opened");
                listener.onPresentScreen();
            }

            @Override
            public void onAdError(InterstitialAd ad, AdError error) {
                Log.i("NorneRa", "Interstitial error: " + error);
                listener.onFailedToReceiveAd();
            }

            @Override
            public void onAdClosed(InterstitialAd ad) {
                Log.i("NorneRa", "Interstitial closed");
                listener.onDismissScreen();
            }

            @Override
            public void onAdLeftApplication(InterstitialAd ad) {
                Log.i("NorneRa", "Interstitial left application");
                listener.onLeaveApplication();
            }
        });
        mInterstitialAd.loadAd(convertMediationAdRequestToAdRequest(mediationAdRequest));
        Log.i("NorneRa", "Interstitial requested");
    }

    @Override
    public void showInterstitial() {
        // When the interstitial is missing or still loading, the call does nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // Only the banner view is released here.
        if (mAdvertisementView != null) {
            mAdvertisementView.onDestroy();
        }
    }

    /**
     * Only age and gender are copied from the AdMob request into the user profile.
     */
    private static AdRequest convertMediationAdRequestToAdRequest(MediationAdRequest mediationAdRequest) {
        AdRequest adRequest = new AdRequest();
        adRequest.setUserProfile(new UserProfile(getAge(mediationAdRequest), getGender(mediationAdRequest)));
        return adRequest;
    }

    private static int getAge(MediationAdRequest mediationAdRequest) {
        // The age stays 0 when there is no birthday or when its time is -1.
        int age = 0;
        if (mediationAdRequest.getBirthday() != null && mediationAdRequest.getBirthday().getTime() != -1) {
            Calendar today = Calendar.getInstance();
            Calendar birthday = Calendar.getInstance();
            birthday.setTime(mediationAdRequest.getBirthday());
            // Example: for someone born 30 years before the current year, this gives 30, and it
            // drops to 29 if their birthday falls later in the year than today.
            age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            // A year less until this year's birthday has come.
            birthday.set(Calendar.YEAR, today.get(Calendar.YEAR));
            if (birthday.after(today)) {
                age--;
            }
        }
        return age;
    }

    private static UserProfile.Gender getGender(MediationAdRequest mediationAdRequest) {
        UserProfile.Gender gender;
        // Genders other than MALE and FEMALE map to UNDEFINED.
        switch (mediationAdRequest.getGender()) {
            case MALE:
                gender = UserProfile.Gender.MALE;
                break;
            case FEMALE:
                gender = UserProfile.Gender.FEMALE;
                break;
            default:
                gender = UserProfile.Gender.UNDEFINED;
                break;
        }
        return gender;
    }

    private static AdType convertAdSizeToAdType(AdSize admobAdSize) {
        // The smart banner constant from either the older or the newer AdMob AdSize maps to
        // SMART_BANNER, and any other size is looked up by width and height. A null result makes
        // requestBannerAd report failure.
        return admobAdSize.equals(AdSize.SMART_BANNER) || admobAdSize.equals(com.google.android.gms.ads.AdSize.SMART_BANNER) ? AdType.SMART_BANNER : AdType.getBySize(admobAdSize.getWidth(), admobAdSize.getHeight());
    }

    private void setupNorneRa(Context context, String serverParameter) {
        // Only a parameter of exactly 128 characters is used: the first 64 are the app id and the
        // last 64 are the API key. Any other value skips setup without reporting an error.
        if (serverParameter != null && serverParameter.length() == 128) {
            String appId = serverParameter.substring(0, 64);
            String apiKey = serverParameter.substring(64);
            NorneRaUtils.setupNorneRa(context, appId, apiKey);
        }
    }
}
