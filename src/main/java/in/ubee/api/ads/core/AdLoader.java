package in.ubee.api.ads.core;

import android.content.Context;

import in.ubee.api.ads.interstitial.InterstitialAd;

/**
 * Starts ad tasks and holds the interstitial being shown, which AdActivity takes from here.
 */
public final class AdLoader {

	private static AdLoader instance;

	private InterstitialAd interstitialAd;

	public static synchronized AdLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AdLoader();
		}
		return instance;
	}

	public static void load(AsyncAdTask task) {
		task.start();
	}

	public InterstitialAd getInterstitialAd() {
		return interstitialAd;
	}

	public void setInterstitialAd(InterstitialAd interstitialAd) {
		this.interstitialAd = interstitialAd;
	}
}
