package in.ubee.api.ads.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import in.ubee.android.R;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.WebAdModel;
import in.ubee.api.ui.views.AdWebView;
import in.ubee.private_.AdColors;
import in.ubee.private_.AdVisualizationManager;
import in.ubee.private_.ErrorLogger;

import java.net.URISyntaxException;
import java.util.Map;

/**
 * Class for creating and managing the Interstitial ad view
 */
public class InterstitialAdPresenter implements AdPresenter {

    private AdVisualizationManager clickTracker;
    private InterstitialAd ad;
    private final Activity activity;

    /**
     * Constructs a new presenter.
     *
     * @param activity the {@link Activity} this object will act on
     * @param ad the {@link InterstitialAd} to be presented
     */
    public InterstitialAdPresenter(Activity activity, InterstitialAd ad) {
        this.activity = activity;
        this.ad = ad;
        clickTracker = new AdVisualizationManager(this.ad.getAd());
    }
    
    /**
     * Constructs a new presenter and restores its last state.
     *
     * @param activity the {@link Activity} this object will act on
     * @param ad the {@link InterstitialAd} to be presented
     * @param bundle - contains data to restore the last state
     */
    public InterstitialAdPresenter(Activity activity, InterstitialAd ad, Bundle bundle) {
    	this(activity, ad);
    	restoreState(bundle);
    }

    /**
     * Creates the layout holding the ad view and its close button.
     * 
     * @return the layout containing the Ad and its close button.
     */
    @Override
	@SuppressLint("InlinedApi")
	public ViewGroup createContentView() {
        final int paddingDp = 10;
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		paddingDp, activity.getResources().getDisplayMetrics());

        FrameLayout rv = new FrameLayout(activity);
        rv.setBackgroundColor(AdColors.getBackgroundColor(activity));
        AdWebView adView = (AdWebView) ad.getContent();

        // A View can have only one parent, and addView throws IllegalStateException otherwise.
        // This happens when the same web view is shown again, for example after the activity is
        // recreated.
        ViewGroup adParent = (ViewGroup) adView.getParent();
        if (adParent != null) {
            // pull our AdView out of it's parent before re-adding it
            adParent.removeView(adView);
        }

        ImageView closeButton = new ImageView(activity);
        closeButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        closeButton.setImageResource(R.drawable.ub_interstitial_ad_close_button);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                if (ad != null) {
                    ad.notifyOnAdClosed();
                }
            }
        });

        adView.setAdWebViewClient(new AdWebView.AdWebViewClient() {
            @Override
            public void onAdClicked(AdWebView view, String url)
            {
                String key = null;
                if(ad != null)
                    ad.notifyOnAdLeftApplication();
                try {
                    Map<String, String> params = AdVisualizationManager.parseUrlParams(url);
                    // Only a "key" query parameter makes a click usable. A parse failure leaves
                    // key null and falls into the error branch, which logs the URL and finishes
                    // the activity.
                    key = params.get("key");
                }
                catch (Exception e) {
                    //ignore, treated below
                }

                if (key != null) {
                    clickTracker.openAdActivity(activity, key);
                }
                else
                {
                    if(ad != null)
                        ad.notifyOnAdError(AdError.INTERNAL_ERROR);

                    if(activity != null) {
                        AdModel adModel = (ad != null)? ad.getAd() : null;
                        ErrorLogger.log(activity.getApplicationContext(), "InterstitialAdDisplayManager",
                                new URISyntaxException(url, AdVisualizationManager.buildBadUrlMessage(adModel, url)));
                        activity.finish();
                    }
                }
            }
        });

        // The web view is sized from the model in pixels and centred, not stretched to the screen,
        // so the background colour shows around it.
        WebAdModel adContent = (WebAdModel)ad.getAd();

        int width = adContent.getSize().getWidthPx(activity);
        int height = adContent.getSize().getHeightPx(activity);
        
        rv.addView(adView, new LayoutParams(width, height, Gravity.CENTER));

        // Added after the ad so it draws on top of the web view in the FrameLayout.
        rv.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        
        if (ad!=null) {
        	ad.notifyOnAdOpened();
        }
               
        // A visualization is registered each time the content view is created.
        clickTracker.registerVisualization(activity);
       
		return rv;
    }

    /**
     * Perform any necessary actions to close the ad
     */
    @Override
    public void close() {
        if (ad != null) {
        	ad.notifyOnAdClosed();
        }
    }
    
    /**
     * Performs cleanup actions related to the handler.
     */
    @Override
    public void destroy() {
    	// Clears the loader's reference so the presented ad is not held after the activity goes
    	// away.
    	AdLoader loader = AdLoader.getInstance(activity);
    	loader.setInterstitialAd(null);
    	if(ad!=null) {
    		ad.clearContent();
    		ad = null;
    	}
    	clickTracker = null;
    }

    /**
     * Saves the state of the InterstitialAdPresenter
     * 
     * @param savedInstanceState the bundle to save the state into
     */
    @Override
	public void saveState(Bundle savedInstanceState) {
    	clickTracker.saveState(savedInstanceState);
    }
    
    /**
     * Restores the state of the AdPresenter.
     * 
     * @param savedInstanceState the saved state
     */
    public void restoreState(Bundle savedInstanceState) {
    	// destroy sets the tracker to null, so it is rebuilt from the ad model before restoring.
    	if( clickTracker==null ) {
    		clickTracker = new AdVisualizationManager(ad.getAd());
    	}
    	clickTracker.restoreState(savedInstanceState);
    }
}
