/*
 * Presents a notification ad inside a host activity by building a full-screen frame that holds a
 * web view loading the ad's content URL, with a close button pinned to the top end corner. Tapping
 * the button, calling close, or any load error in the web view all finish the host activity. A
 * visualization tracker made from the ad has its state saved to and restored from Bundles; destroy
 * drops the tracker, and restoreState makes a new one when it is missing.
 */
package in.ubee.api.ads.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.ubee.android.R;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.interstitial.AdPresenter;
import in.ubee.api.models.NotificationAd;
import in.ubee.api.ui.views.AdWebView;
import in.ubee.api.ui.views.AdWebView.AdWebViewClient;
import in.ubee.private_.AdLog;
import in.ubee.private_.AdStyle;
import in.ubee.private_.AdVisualizationManager;

public class NotificationAdDialog implements AdPresenter {

	/** The Constant TAG. */
	public static final String TAG = NotificationAdDialog.class.getSimpleName();
	
	/**
	 * Used as the context for views and resources, and it is the activity that gets finished.
	 */
	private final Activity activity;
	private NotificationAd ad;
	/**
	 * Set to null by destroy; restoreState rebuilds it from ad before restoring into it.
	 */
	private AdVisualizationManager tracker;

	public NotificationAdDialog(Activity activity, NotificationAd ad) {
		this.activity = activity;
		this.ad = ad;
		this.tracker = new AdVisualizationManager(ad);
	}

	/**
	 * Used when the host is recreated: the fresh tracker from the two-argument constructor is
	 * immediately filled from the saved bundle.
	 */
	public NotificationAdDialog(Activity activity, NotificationAd ad, Bundle savedInstanceState) {
		this(activity, ad);
		restoreState(savedInstanceState);
	}

	@SuppressLint("InlinedApi") @Override
	public ViewGroup createContentView() {
		// 10 dp converted to pixels for this display; at a density of 2.0 that is 20 px, added on
		// all four sides of the close button so its tappable area is larger than the image.
		final int padding =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, activity.getResources().getDisplayMetrics());

		FrameLayout layout = new FrameLayout(activity);
		layout.setBackgroundColor(AdStyle.getBackgroundColor(activity));

		ImageView closeButton = new ImageView(activity);
		closeButton.setPadding(padding, padding, padding, padding);
		closeButton.setImageResource(R.drawable.ub_interstitial_ad_close_button);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		AdWebView webView = new AdWebView(activity);
		webView.setValidationRequired(false);
		webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

		webView.setAdWebViewClient(new AdWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false for every URL means this client intercepts no navigation inside
                // the ad content.
                return false;
            }

            @Override
			public void onError(AdWebView webView, AdError error, String message, String url) {
				// A content error closes the whole activity rather than leaving a broken page on
				// screen.
				AdLog.warn("Notification ad display content error:" + error);
				finishActivity();
			}
		});

		webView.loadUrl(ad.buildUrl(ad.getContentKey()));

		// The web view is added first and the close button second, so in this FrameLayout the
		// button is drawn on top of the page.
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

		return layout;
	}

	@Override
	public void close() {
		finishActivity();
	}

	@Override
	public void destroy() {
		tracker = null;
	}

	@Override
	public void saveState(Bundle savedInstanceState) {
		tracker.saveState(savedInstanceState);
	}

	public void restoreState(Bundle savedInstanceState) {
		if (tracker == null) {
			tracker = new AdVisualizationManager(ad);
		}
		tracker.restoreState(savedInstanceState);
	}

	private void finishActivity() {
		activity.finish();
	}
}
