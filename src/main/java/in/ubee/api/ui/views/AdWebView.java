package in.ubee.api.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ubee.api.ads.AdError;

/**
 * Web view of the SDK's ads (interstitial, notification and, as {@link WebAdView}, banner). Page
 * events reach an {@link AdWebViewClient}: the page loaded, a load error, a link clicked in the ad.
 */
public class AdWebView extends WebView {

    private boolean validationRequired = true;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * With validation required (the default), a page that failed to load is not reported as
     * loaded.
     */
    public void setValidationRequired(boolean validationRequired) {
        this.validationRequired = validationRequired;
    }

    public void setAdWebViewClient(AdWebViewClient client) {
        setWebViewClient(client);
    }

    private static AdError toAdError(int errorCode) {
        switch (errorCode) {
        case WebViewClient.ERROR_TIMEOUT:
            return AdError.TIMEOUT;
        case WebViewClient.ERROR_HOST_LOOKUP:
        case WebViewClient.ERROR_CONNECT:
            return AdError.NETWORK_NOT_AVAILABLE;
        default:
            return AdError.INTERNAL_ERROR;
        }
    }

    public static class AdWebViewClient extends WebViewClient {

        private boolean failed;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            failed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AdWebView adView = (AdWebView) view;
            if (!failed || !adView.validationRequired) {
                onPageLoaded(adView);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            failed = true;
            onReceivedError((AdWebView) view, toAdError(errorCode), description, failingUrl);
        }

        /**
         * A link followed in the ad is a click on it; the web view does not navigate.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            onAdClicked((AdWebView) view, url);
            return true;
        }

        public void onPageLoaded(AdWebView view) {
        }

        public void onReceivedError(AdWebView view, AdError error, String description, String failingUrl) {
            onError(view, error, description, failingUrl);
        }

        public void onError(AdWebView view, AdError error, String message, String url) {
        }

        public void onAdClicked(AdWebView view, String url) {
        }
    }
}
