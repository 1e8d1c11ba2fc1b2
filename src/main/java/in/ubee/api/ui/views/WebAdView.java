package in.ubee.api.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ubee.api.ads.AdError;

/**
 * Web view of banner display ads; page events reach a {@link WebAdViewClient}.
 */
public class WebAdView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public WebAdView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public void setAdWebViewClient(WebAdViewClient client) {
		setWebViewClient(client);
	}

	public abstract static class WebAdViewClient extends WebViewClient {

		private boolean failed;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			failed = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// a page that failed is reported by onAdError only
			if (!failed) {
				onAdLoaded((WebAdView) view);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			failed = true;
			onAdError((WebAdView) view, AdWebView.toAdError(errorCode), failingUrl, description);
		}

		/**
		 * A link followed in the ad is a click on it; the web view does not navigate.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			onUrlClicked((WebAdView) view, url);
			return true;
		}

		public abstract void onAdLoaded(WebAdView webView);

		public abstract void onAdError(WebAdView webView, AdError adError, String failingUrl, String description);

		public abstract void onUrlClicked(WebAdView webView, String url);
	}
}
