package in.ubee.api.ads.interstitial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.WebAdModel;
import in.ubee.api.ui.views.AdWebView;
import in.ubee.private_.AdLog;
import in.ubee.private_.ArgumentValidator;
import in.ubee.private_.AuthChecker;
import in.ubee.private_.ContextValidator;
import in.ubee.private_.DebugLog;

/**
 * Interstitial (full-screen) ad.
 */
public class InterstitialAd {

	public static final String TAG = "InterstitialAd";

	private static final int TIMEOUT_MIN = 5;

	private final Context mContext;

	private	AdModel mAd;
	private AdWebView mAdWebView;

	private int mScreenOrientation;
	private int mRequestTimeout;
	private InterstitialAdListener mListener;
	private LoadState mState;

	/**
	 * Constructs a Interstitial Ad Object
	 * 
	 * @param context The Context the InterstitalAd is running in
	 */
	public InterstitialAd(Context context) {
		ArgumentValidator.checkNotNull(context, "Context");
		Ubee.init(context, UbeeOptions.getInstance(context));
		mContext = context;
		mRequestTimeout = 20;
		mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// An object built while the SDK is not authorized starts FINISHED. Every later load or
		// show then only reports an error, so a new instance is needed once authorization is in
		// place.
		mState = UbeeApi.isAuthorized() ? LoadState.UNLOADED : LoadState.FINISHED;
	}

	/**
	 * Loads an InterstitalAd with the default ad request. You must call this method in order to
	 * request an interstitial to be loaded and shown.
	 */
	public void loadAd() {
		loadAd(AdRequest.defaultRequest(mContext));
	}

	/**
	 * Loads an InterstitalAd with a custom ad request. You must call this method in order to
	 * request an interstitial to be loaded and shown.
	 * 
	 * @param request the ad request
	 */
	public void loadAd(final AdRequest request) {

		ContextValidator.execute(new Runnable() {

			public void run() {

				// A failed SDK version check is permanent: the ad moves to FINISHED and cannot be
				// loaded again.
				if (!AuthChecker.isSdkVersionValid()) {
					AdLog.warn("AdView.loadAd() failed. Invalid SDK Version");
					mState = LoadState.FINISHED;
					notifyAdError(AdError.INVALID_SDK_VERSION);
					return;
				}
				else if (!(mState == LoadState.LOADING) &&
						!UbeeApi.isAuthorized()) {
					// Authorization is rechecked on each load. An unauthorized object ends
					// FINISHED unless its state is LOADING.
					mState = LoadState.FINISHED;
					notifyAdError(AdError.INTERNAL_ERROR);
					return;
				}

				if (mState == LoadState.UNLOADED) {

					AdLog.info("InterstitialAd load called");

					// UNSPECIFIED is replaced with the current configuration's orientation and
					// stored. Later loads reuse that stored value instead of the screen at that
					// time.
					if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
						mScreenOrientation = mContext.getResources().getConfiguration().orientation;
					}

					AdType fullscreenType = AdType.getFullscreenType(mContext, mScreenOrientation);

					AdRequestParams params = new AdRequestParams(mContext, fullscreenType, request, mRequestTimeout);
					mState = LoadState.LOADING;
					AdLoader.load(new InterstitialAdLoader(mContext, params) {

						@Override
						public void onAdFailed(AdError error) {
							// A failed load can be made again.
							mState = LoadState.UNLOADED;
							notifyOnAdError(error);
						}

						@Override
						public void onAdLoaded(WebAdModel ad, AdWebView adView) {
							mAd = ad;
							mAdWebView = adView;
							mState = LoadState.LOADED;
							// A result without a web view still leaves the state LOADED, but the
							// listener gets INTERNAL_ERROR rather than ready.
							if (mAdWebView != null) {
								notifyAdReady();
							}
							else
							{
								if(DebugLog.isEnabled())
									Log.d(TAG, "Unsupported InterstitialAd content received");

								notifyOnAdError(AdError.INTERNAL_ERROR);
							}
						}
					});
				}
				else if (mState == LoadState.LOADING) {
					AdLog.warn("The InterstitialAd is already loading");
				}
				else if (mState == LoadState.LOADED) {
					AdLog.warn("The InterstitialAd is already loaded. Call the show method if you want to open it.");
					// Loading an already loaded ad issues no new request; it only reports ready
					// again.
					notifyAdReady();
				}
				else if (mState == LoadState.FINISHED) {
					AdLog.warn("The InterstitialAd is finished. " +
									"Create another InterstitialAd object if you wish to show interstitials.");
					notifyAdError(AdError.REQUEST_INVALID);
				}
			}
		});
	}

	/**
	 * Show an InterstitialAd. You must request an ad first before calling this
	 * method. If the ad has not been loaded, or has already been shown, the
	 * listener is notified with {@link AdError#REQUEST_INVALID}.
	 */
	public void show() {

		ContextValidator.execute(new Runnable() {
			
			@Override
			public void run() {
				if (mState == LoadState.LOADED) {
					if(DebugLog.isEnabled())
						AdLog.info("The InterstitialAd will be presented on the screen");

					try {
					    // The presenter finds this ad through the loader, so it has to be
					    // registered before the activity starts.
					    AdLoader.getInstance(mContext).setInterstitialAd(InterstitialAd.this);
	
					    Intent intent = new Intent(mContext, AdActivity.class);
					    intent.putExtra(AdActivity.EXTRA_PARAM_EXECUTION_MODE, AdActivity.ExecutionMode.SHOW_INTERSTITIAL_AD);
					    // NEW_TASK is required because mContext need not be an Activity, and
					    // Android refuses starts from other contexts without it.
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);

						// Once the activity has started, the ad is spent. Any further load or show
						// reports REQUEST_INVALID.
						mState = LoadState.FINISHED;
					}
					catch (ActivityNotFoundException e) {
						// The state stays LOADED here, so show can be called again.
						AdLog.error("InterstitalAd show error: Missing " + AdActivity.class.getName());
						notifyAdError(AdError.REQUEST_INVALID);
					}
				}
				else if (mState == LoadState.FINISHED) {
					AdLog.warn("The InterstitialAd is finished. " +
							"Create another InterstitialAd object if you wish to show interstitials.");
					notifyAdError(AdError.REQUEST_INVALID);
				}
				else {
					AdLog.warn("The InterstitialAd need to be loaded before trying to show it");
					notifyAdError(AdError.REQUEST_INVALID);
				}
			}
		});
	}

	private void notifyAdError(AdError error) {
		AdLog.warn("InterstitialAd error: (" + error + ")");
		if (mListener != null) {
			mListener.onAdError(this, error);
		}
	}

	private void notifyAdReady() {
		AdLog.info("The InterstitialAd is ready to be shown");
		// Ready is reported only while a web view is held. After clearContent this stays silent.
		if (mAdWebView != null && mListener != null) {
			mListener.onAdReady(InterstitialAd.this);
		}
	}

	/**
	 * Set InterstitalAdListener
	 * 
	 * @param listener the intersitial listener
	 */
	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	/**
	 * Drops the web view when the presenter is destroyed; the ad model is kept.
	 */
	void clearContent() {
		mAdWebView = null;
	}

	/**
	 * Gets the {@link InterstitialAdListener} of this InterstitialAd
	 *
	 * @return the interstitial listener
	 */
	public InterstitialAdListener getInterstitalAdListener() {
		return mListener;
	}
	
	/**
	 * Sets the request timeout
	 * 
	 * @param seconds number of seconds after which the request should timeout
	 */
	public void setRequestTimeout(int seconds) {
		// Timeouts below five seconds are raised to five. For example, 2 becomes 5 and 30 stays
		// 30. The value is read when a request is built, so it only affects later loads.
		mRequestTimeout = (seconds < TIMEOUT_MIN) ? TIMEOUT_MIN : seconds;
	}
	
	/**
	 * Returns the requested screen orientation for this interstitial AdView.
	 * The default value is {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED SCREEN_ORIENTATION_UNSPECIFIED}
	 * which indicates that this interstitial ad will show using the orientation of the current screen.
	 * 
	 * @return the orientation
	 */
	public int getScreenOrientation() {
		return mScreenOrientation;
	}
	
	/**
	 * Sets the screen orientation for this Interstitial AdView.
	 * The defualt value is {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED}
	 * <br>
	 * <b>This method should be called before requesting an Ad.</b> 
	 * 
	 * @param orientation the desired orientation: {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE SCREEN_ORIENTATION_LANDSCAPE}, 
	 * {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT SCREEN_ORIENTATION_PORTRAIT} or 
	 * {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED SCREEN_ORIENTATION_UNSPECIFIED} 
	 */
	public void setScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}
	
	
	/**
	 * Whether this interstitialAd is loaded with content
	 * @return {@code true} if the InterstitialAd is loaded, else {@code false}.
	 */
	public boolean isLoaded() {
		return mState == LoadState.LOADED;
	}
	
	/**
	 * The AdModel representing this InterstitialAd instance
	 * 
	 * @return the AdModel.
	 */
    AdModel getAd() {
		return mAd;
	}

    Object getContent() {
		return mAdWebView;
	}

	protected void notifyOnAdReady() {
		if (mListener != null) {
			mListener.onAdReady(this);
		}
	}

	protected void notifyOnAdError(AdError error) {
		if (mListener != null) {
			mListener.onAdError(this, error);
		}
	}

	protected void notifyOnAdOpened() {
		if (mListener != null) {
			mListener.onAdOpened(this);
		}
	}

	protected void notifyOnAdLeftApplication() {
		if (mListener != null) {
			mListener.onAdLeftApplication(this);
		}
	}

	protected void notifyOnAdClosed() {
		if (mListener != null) {
			mListener.onAdClosed(this);
		}
	}

    /**
     * FINISHED ends this object's use: load and show from it only report REQUEST_INVALID.
     */
    private enum LoadState {UNLOADED, LOADING, LOADED, FINISHED}
}
