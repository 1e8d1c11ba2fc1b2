/*
 * Skeleton for a background ad request: performRequest checks the type, attaches the stored
 * AdConfig to the params and, unless cancelled, calls the subclass's fetchAd. Any throwable is
 * mapped to an AdError; a config carried in an AdvertisementException's extras is saved and passed
 * to onConfigLoaded before the failure is posted to the main thread. parseConfig does the same
 * config handling for a successful response.
 */
package in.ubee.api.ads.core;

import android.content.Context;
import android.util.Log;

import in.ubee.api.ads.AdError;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.models.AdConfig;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.AdLog;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.DebugLog;
import in.ubee.private_.NotificationSettings;
import in.ubee.resources.exception.UbeeException;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdRequestTask extends AsyncAdTask {

	protected static final String TAG = AdRequestTask.class.getSimpleName();
	private AdRequestParams requestParams;
	private Context context;

	public AdRequestTask(Context context, AdRequestParams requestParams) {
		this.context = context;
		this.requestParams =  requestParams;
	}

	/**
	 * Runs off the main thread through AsyncAdTask.start; failures reach onAdFailed on the main
	 * thread through notifyFailure.
	 */
	@Override
	public void performRequest() {

		try {
			// Without a type the request fails at once with REQUEST_INVALID and fetchAd is not
			// called.
			if (getRequestParams().getAdType() == null) {
				AdLog.error("AdRequest has failed. Missing AdType");
				notifyFailure(AdError.REQUEST_INVALID, null);
			} else {
				// The config is attached before fetchAd so that buildParams can append it.
				AdConfig adConfig = ConfigManager.getInstance(context).getAdConfig();
				requestParams.setAdConfig(adConfig);
				// Do not call fetchAd() if the task has been cancelled.
				if (!isCancelled()) {
					fetchAd();
				}
			}
		} catch (Throwable t) {
			// Mapping uses the original throwable, since toAdError unwraps an ExecutionException
			// itself.
			AdError adError = AdErrorHandler.toAdError(context, t);
			// Unwrap ExecutionException before handling AdConfig
			Throwable internalError =
					(t instanceof ExecutionException && t.getCause() != null)
							? t.getCause()
							: t ;
			try {
				// A "config" object in the error's extras is saved as the new AdConfig and
				// announced through onConfigLoaded before the failure is reported; both objects
				// are built from the same JSON.
				if (internalError instanceof AdvertisementException) {
					AdvertisementException adException = (AdvertisementException) internalError;
					if (adException.getExtras() != null && adException.getExtras().has("config")) {
						NotificationSettings settings =
								new NotificationSettings(adException.getExtras().getJSONObject("config"));
						ConfigManager.getInstance(context).setAdConfig(new AdConfig(adException.getExtras().getJSONObject("config")));
						onConfigLoaded(settings);
					}
				}
				notifyFailure(adError, internalError);
			} catch (Throwable th) {
				if (DebugLog.isEnabled()) {
					Log.w(TAG, "AdConfig could not be loaded." + UbeeException.getFormattedMessage(th));
				}
				notifyFailure(adError, th);
			}
		}
	}

	protected abstract void fetchAd() throws Throwable;

	public abstract void onAdFailed(AdError adError);

	protected void parseConfig(JSONObject adResponseObject)	throws InvalidMappingException, JSONException {
		// Load the config sent with the response, if any
		if (adResponseObject.has("config")) {
			NotificationSettings settings =
					new NotificationSettings(adResponseObject.getJSONObject("config"));
			ConfigManager.getInstance(context).setAdConfig(new AdConfig(adResponseObject.getJSONObject("config")));
			onConfigLoaded(settings);
		} else {
			if (DebugLog.isEnabled()) {
				Log.w(TAG, "AdConfig is missing from Notification AdRequest");
			}
		}
	};

	/**
	 * Transmits the failure in the main thread
	 * @param adError
	 * @param throwable
	 */
	protected void notifyFailure(final AdError adError, final Throwable throwable) {
		// Cancellation is checked when the runnable runs on the main thread, so cancelling after
		// the post still suppresses onAdFailed.
		post(new Runnable() {

			@Override
			public void run() {
				if (!isCancelled()) {
					onAdFailed(adError);
				}
			}
		});
	}

	/**
	 * Called when a config is received. Does nothing by default.
	 *
	 * @param settings
	 */
	public void onConfigLoaded(NotificationSettings settings) {
	};

	public AdRequestParams getRequestParams() {
		return requestParams;
	}

	protected Context getContext() {
		return context;
	}

}
