package in.ubee.private_;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import in.ubee.api.UbeeApi;
import in.ubee.resources.exception.UbeeException;

/**
 * Class that help controlling the ad activity lifecycle events
 */
public class AdClickEventManager {

	private in.ubee.api.models.AdModel ad;
	private long clickTimestamp;
	private RegistrationState state;
	private String clickedKey;

	/**
	 * <b>WARNING<br></b> This Class is internal for the SDK. You must not
	 * instantiate this object.
	 */
	public AdClickEventManager(in.ubee.api.models.AdModel ad, String clickedKey) {
		this.ad = ad;
		this.clickedKey = clickedKey;
		state = RegistrationState.UNREGISTERED;
	}

	public AdClickEventManager(Bundle savedInstanceState) {
		restoreState(savedInstanceState);
	}

	/**
	 * Registers click for the ad and starts an activity for the intent. The
	 * deeplink is tried first, the content url is opened otherwise.
	 * 
	 * @param context
	 */
	public void registerClick(Context context) {
		try {
			if (!tryOpenDeeplink(context)) {
				openContentUrl(context);
			}
			clickTimestamp = System.currentTimeMillis();
		} catch (Throwable th) {
			ErrorLogger.log(context, "AdEventManager", th);
		}
	}

	private boolean tryOpenDeeplink(Context context) {
		boolean result = false;
		
		final String deeplink = ad.getDeeplink(clickedKey); 
		if (deeplink != null && !"null".equals(deeplink)) {
			try {
				openUrl(context, ad.getDeeplink(clickedKey));
				registerClickAsync(context);
				result = true;
			} catch (ActivityNotFoundException e) {
				if (deeplink != null) {
		            AdLog.info("No activity found to handle the intent for the deeplink (" 
		                   + deeplink + "). Regular content url intent will be launched");
				}
			}
		}
		
		return result;
    }

	private void openContentUrl(Context context) {
		openUrl(context, ad.getContentUrl(clickedKey));
		state = RegistrationState.REGISTERED;

		if (DebugLog.isEnabled()) {
			Log.d("AdEventManager", ad.getClass().getSimpleName() + " click event was triggered");
		}
	}

	private void registerClickAsync(final Context context) {
		state = RegistrationState.REGISTERING;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					UbeeApi.getInstance(context).reportClick(ad);
					state = RegistrationState.REGISTERED;
				} catch (UbeeException exception) {
					state = RegistrationState.UNREGISTERED;

					if (DebugLog.isEnabled())
						Log.w("AdEventManager", "Error: " + exception + ". Cause: " + exception.getMessage());
				} catch (Throwable th) {
					state = RegistrationState.UNREGISTERED;
					ErrorLogger.log(context, "AdClickEventManager", th);
				}

				if (state == RegistrationState.REGISTERED && DebugLog.isEnabled()) {
					Log.d("AdEventManager", ad.getClass().getSimpleName() + " click event was manually registered");
				}
			}

		}).start();
	}

	/**
	 * Method will send to the API information about time was passed till the
	 * back-hardware button was pressed.
	 * 
	 * @param context
	 */
	public void notifyBackToApplication(final Context context) {
		if (ad.getBackToApplicationUrl() != null) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					long backToApplicationTimeDelta = System.currentTimeMillis() - clickTimestamp;

					try {
						UbeeApi.getInstance(context).reportBackToApplication(ad, backToApplicationTimeDelta);
					} catch (UbeeException exception) {
						if (DebugLog.isEnabled())
							Log.w("AdEventManager", "Error: " + exception + ". Cause: " + exception.getMessage());
					} catch (Throwable th) {
						ErrorLogger.log(context, "AdEventManager", th);
					}

					if (DebugLog.isEnabled()) {
						Log.d("AdEventManager",
								ad.getClass().getSimpleName() + " backToApplication event was triggered: " + backToApplicationTimeDelta + "");
					}
				}
			});
			thread.start();
		}
	}

	private void openUrl(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent brI = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			brI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(brI);
	}

	/**
	 * Defines if the ad was already registered as clicked event
	 * 
	 * @return true if the ad was registered as clicked event
	 */
	public boolean isRegistered() {
		return state == RegistrationState.REGISTERED || state == RegistrationState.REGISTERING;
	}

	/**
	 * Saves the state of this event manager into an outBundle
	 * 
	 * @param outState
	 *            Bundle in which to place your saved state.
	 */
	public void saveState(Bundle outState) {
		outState.putString("ClickedKey", clickedKey);
		outState.putSerializable("Advertismeent", ad);
		outState.putSerializable("ClickState", state);
		outState.putLong("LastClickTimestamp", clickTimestamp);
	}

	/**
	 * Restores the state of the eventManager from the saved inState bundle
	 * 
	 * @param savedInstanceState
	 *            the data most recently supplied in
	 *            {@link AdClickEventManager#saveState(android.os.Bundle)}
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("ClickedKey")) {
			clickedKey = savedInstanceState.getString("ClickedKey");
		}
		if (savedInstanceState.containsKey("Advertismeent")) {
			ad = (in.ubee.api.models.AdModel)savedInstanceState.getSerializable("Advertismeent");
		}
		if (savedInstanceState.containsKey("ClickState")) {
			state = (RegistrationState) savedInstanceState.getSerializable("ClickState");
		}
		if (savedInstanceState.containsKey("LastClickTimestamp")) {
			clickTimestamp = savedInstanceState.getLong("LastClickTimestamp");
		}
	}

}
