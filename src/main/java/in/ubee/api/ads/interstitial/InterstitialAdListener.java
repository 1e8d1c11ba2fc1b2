/*
 * Callbacks for an interstitial's life; implementers must supply all five, since the interface
 * gives no defaults.
 */
package in.ubee.api.ads.interstitial;

import in.ubee.api.ads.AdError;

/**
 * Callbacks of {@link InterstitialAd}.
 */
public interface InterstitialAdListener {

	void onAdReady(InterstitialAd ad);

	void onAdOpened(InterstitialAd ad);

	void onAdError(InterstitialAd ad, AdError error);

	void onAdClosed(InterstitialAd ad);

	void onAdLeftApplication(InterstitialAd ad);
}
