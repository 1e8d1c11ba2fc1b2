/*
 * Adapts AdWebView to banner ads. WebAdViewClient turns the generic page events into three
 * abstract banner callbacks, casting each view back to WebAdView.
 */
package in.ubee.api.ui.views;

import android.content.Context;

import in.ubee.api.ads.AdError;

/**
 * Web view of banner display ads: an {@link AdWebView} whose page events reach a
 * {@link WebAdViewClient}.
 */
public class WebAdView extends AdWebView {

    public WebAdView(Context context) {
        super(context);
    }

    public abstract static class WebAdViewClient extends AdWebViewClient {

        @Override
        public void onPageLoaded(AdWebView view) {
            // The cast expects this client to be attached only to a WebAdView. On another
            // AdWebView it throws ClassCastException.
            onAdLoaded((WebAdView) view);
        }

        @Override
        public void onError(AdWebView view, AdError error, String message, String url) {
            // The order of the last two arguments changes here: onAdError takes the failing url
            // before the description.
            onAdError((WebAdView) view, error, url, message);
        }

        @Override
        public void onAdClicked(AdWebView view, String url) {
            onUrlClicked((WebAdView) view, url);
        }

        public abstract void onAdLoaded(WebAdView webView);

        public abstract void onAdError(WebAdView webView, AdError adError, String failingUrl, String description);

        public abstract void onUrlClicked(WebAdView webView, String url);
    }
}
