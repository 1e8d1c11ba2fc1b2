package in.ubee.api.ads;

/**
 * Banner callbacks of {@link AdView}. Every callback does nothing by default.
 */
public abstract class AdViewListener {

    /** The ad is loaded and shown by the view. */
    public void onAdViewReady(AdView adView) {
    }

    /** The ad was clicked and its landing page opened outside the application. */
    public void onAdLeftApplication(AdView adView) {
    }

    /** The request or the display of the ad failed. */
    public void onAdError(AdView adView, AdError adError) {
    }
}
