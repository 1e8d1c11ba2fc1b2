package in.ubee.private_;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import in.ubee.api.UbeeApi;
import in.ubee.api.ads.AdActivity;
import in.ubee.resources.exception.UbeeException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Class that helps to control  ad activity open and close lifecycle events.
 * Internal usage only.
 */
public class AdVisualizationManager {

	private in.ubee.api.models.AdModel ad;
	private volatile RegistrationState state;

	/**
	 * <b>WARNING<br></b> This Class is internal for the SDK. You must not
	 * instantiate this object.
	 */
	public AdVisualizationManager(in.ubee.api.models.AdModel ad) {
		this.ad = ad;
		state = RegistrationState.UNREGISTERED;
	}

	public void openAdActivity(Context context, String clickedKey) {
		Intent intent = new Intent(context, AdActivity.class);
		intent.putExtra(AdActivity.EXTRA_PARAM_EXECUTION_MODE, AdActivity.ExecutionMode.AD_CLICK_MANAGER);
		intent.putExtra(AdActivity.EXTRA_PARAM_ADVERTISEMENT, ad);
		intent.putExtra(AdActivity.EXTRA_PARAM_CLICKED_KEY, clickedKey);
		
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void registerVisualization(final Context context) {
		if (state == RegistrationState.UNREGISTERED) {
			if (DebugLog.isEnabled())
				Log.d("AdEventManager", "Registering advertisement visualization");

			state = RegistrationState.REGISTERING;

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						UbeeApi.getInstance(context).reportValidation(ad);
						state = RegistrationState.REGISTERED;
					} catch (UbeeException exception) {
						if (DebugLog.isEnabled())
							Log.w("AdEventManager", exception.getFormattedMessage());

						state = RegistrationState.UNREGISTERED;
					} catch (Throwable th) {
						state = RegistrationState.UNREGISTERED;
						ErrorLogger.log(context, "AdEventManager", th);
					}
					if (state == RegistrationState.REGISTERED && DebugLog.isEnabled()) {
						Log.d("AdEventManager", ad.getAdType() + " visualization event was finished");
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Method to save the current state of the AdVisualizationManager. The
	 * information about the ad as well as its state are saved.
	 * 
	 * @param outState
	 *            the bundle in which the information about the ad as well as ad
	 *            state is saved.
	 */
	public void saveState(Bundle outState) {
		outState.putSerializable("Advertisement", ad);
		outState.putSerializable("EventState", state);
	}

	/**
	 * Method to restore the state of the AdVisualizationManager. In case the
	 * savedInstanceState bundle is not null, the savedInstanceState is checked
	 * for the ad and ad's state data, which are restored when present.
	 * 
	 * @param savedInstanceState
	 *            data saved by {@link #saveState(Bundle)}
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("Advertisement")) {
				ad = (in.ubee.api.models.AdModel) savedInstanceState.getSerializable("Advertisement");
			}
			if (savedInstanceState.containsKey("EventState")) {
				state = (RegistrationState) savedInstanceState.getSerializable("EventState");
				// A registration still running when the state was saved is made again.
				if (state == RegistrationState.REGISTERING) {
					state = RegistrationState.UNREGISTERED;
				}
			}
		}
	}

	/**
	 * Parses url params which comes with click event.
	 * 
	 * @param clickUrl
	 *            the click url in format (url?key=value)
	 * @return the map of parameter names to values
	 * @throws URISyntaxException
	 *             if url param is bad formated
	 */
	public static Map<String, String> parseUrlParams(final String clickUrl) throws URISyntaxException {
		return new HashMap<String, String>() {

			{
				List<NameValuePair> params = URLEncodedUtils.parse(new URI(clickUrl), "UTF-8");
				for (NameValuePair param : params) {
					put(param.getName(), param.getValue());
				}
			}
		};
	}

	/**
	 * Builds the message for cases when the wrong click event url is provided
	 * 
	 * @param ad
	 *            api model of the validated ad
	 * @param clickUrl
	 *            url that caused the error
	 * @return formatted message
	 */
	public static String buildBadUrlMessage(in.ubee.api.models.AdModel ad, String clickUrl) {
		return new StringBuilder("The ad(").append(ad != null ? "" + ad.getId() + " type: " + ad.getAdType() : "unidentified")
				.append(") with url ").append(clickUrl).append(" is bad formatted. This url must have the parameter \"key\".").toString();
	}

}
