/*
 * Runs location-triggered notification ads through one process-wide instance. While the enabled
 * setting is on, it registers itself as a location listener with ConfigLoader and keeps a wake-up
 * alarm scheduled. The first location with a fix unregisters it and starts a single notification
 * ad request; the returned config sets the next alarm time and reschedules, and a ready ad is
 * posted as an Android notification whose tap broadcast carries the ad as JSON. requestInProgress
 * allows one request at a time and is cleared on success, on failure, or when the location has no
 * fix. A later tap rebuilds the ad from that JSON and opens its click URL or the ad activity.
 */
package in.ubee.api.ads.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;

import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdReceiver;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.location.OnLocationListener;
import in.ubee.api.models.LocationInfo;
import in.ubee.api.models.NotificationAd;
import in.ubee.api.ui.views.AdWebView;
import in.ubee.models.Location;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.AdLog;
import in.ubee.private_.AdVisualizationManager;
import in.ubee.private_.ConfigLoader;
import in.ubee.private_.ConfigLoader.LoadMode;
import in.ubee.private_.DebugLog;
import in.ubee.private_.ErrorLogger;
import in.ubee.private_.LocationAccuracy;
import in.ubee.private_.NotificationSettings;
import in.ubee.resources.exception.UbeeException;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class NotificationAdsCallbackManager.
 * 
 * This class manages notification ads. It registers for location updates, requests an ad once a location 
 * is received, registers its visualization and posts the notification to the android notification manager.
 */
public final class NotificationAdsCallbackManager implements OnLocationListener {

	private static final String TAG = "NotificationAdsCallbackManager";
	private static NotificationAdsCallbackManager instance;

	/**
	 * Guards against overlapping ad requests when several locations arrive close together.
	 */
	private final AtomicBoolean requestInProgress = new AtomicBoolean(false);

	private final Context context;

	/**
	 * Only the first caller's context creates the instance; context arguments from later calls are
	 * ignored here.
	 */
	public static NotificationAdsCallbackManager getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationAdsCallbackManager(context);
		}
		return instance;
	}

	private NotificationAdsCallbackManager(Context context) {
		// Only the application context is kept, so the static instance holds no activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Acts only when ads are enabled and no alarm pending intent exists. If the stored next alarm
	 * time is already due, it also asks for a location now so this round is not lost; for example,
	 * a stored time of 0 after cancel is always due.
	 */
	public void ensureAlarmScheduled(Context context) {		
		if (NotificationAdSettings.isEnabled(context) && ! NotificationAlarmManager.isScheduled(context)) {
			if (DebugLog.isEnabled()) {
				Log.d(TAG, "Notification is enabled but no alarm was found. New Alarm will be turned on");
			}
			if(NotificationAdSettings.getNextAlarmTime(context) <= System.currentTimeMillis()) {
				ConfigLoader.getInstance(context).register(this, LoadMode.ACTIVE);
			}
            // schedule replaces a past alarm time with now plus the alarm interval.
            NotificationAlarmManager.schedule(context);        
		} else {				
			if (DebugLog.isEnabled()) {
				Log.d(TAG, "Application Started and the alarm is just fine");
			}
		}
	}

	public void onAppPaused(Context context) {

	}
	
	/**
	 * Each resume while enabled asks for a fresh location and reschedules, replacing any pending
	 * alarm.
	 */
	public void onAppResumed(Context context){
		if (NotificationAdSettings.isEnabled(context)) {
			ConfigLoader.getInstance(context).register(this, LoadMode.ACTIVE);
			NotificationAlarmManager.schedule(this.context);
		}
	}


	/**
	 * Enables or disables notification ads for this instance of application. When the setting changes to enabled,
	 * registers this manager for location updates and schedules the alarm; when it changes to disabled, unregisters
	 * it and cancels the alarm.
	 * 
	 * @param context
	 *            - application context
	 * @param enabled
	 *            - true for register the Manager and enable notification ads. False for unregister and disable
	 *            notification ads.
	 */
	public void setEnabled(Context context, boolean enabled) {
		// Compared before storing so register or unregister runs only on a real change; calling
		// setEnabled(true) twice registers once.
		boolean changed = NotificationAdSettings.isEnabled(this.context) != enabled;
		NotificationAdSettings.setEnabled(this.context, enabled);		
		if (changed && enabled) {
			if (DebugLog.isEnabled()) {
				Log.d(TAG, "Notification Ads Enabled");
			}
			ConfigLoader.getInstance(context).register(this, LoadMode.ACTIVE);
			NotificationAlarmManager.schedule(this.context);			
		} else if (changed && !enabled) {
			if (DebugLog.isEnabled()) {
				Log.d(TAG, "Notification Ads Disabled");
			}
			ConfigLoader.getInstance(context).unregister(this);
			// Cancelling also resets the stored next alarm time to 0.
			NotificationAlarmManager.cancel(this.context);
		}
	}

	/**
	 * Stores icon, sound and vibration choices that showNotification reads when it builds the
	 * notification.
	 */
	public void applySettings(NotificationAdRequest request) {
		NotificationAdSettings.setIconResourceId(this.context, request.getNotificationIconResourceId());
		NotificationAdSettings.setSoundEnabled(this.context, request.isSoundEnabled());
		NotificationAdSettings.setVibrationEnabled(this.context, request.isVibrationEnabled());
	}

	@Override
	public LocationAccuracy getAccuracy() {
		return LocationAccuracy.COARSE;
	}

	@Override
    public Bundle getExtras() {
        return null;
    }

	@Override
	public void onLocationReceived(Location location, LocationInfo provider) {
		try {
			// Unregistering first makes each registration yield at most one handled location.
			ConfigLoader.getInstance(context).unregister(this);
			// compareAndSet from false to true succeeds for only one caller; a location that
			// arrives while a request is pending is logged and ignored.
			if (requestInProgress.compareAndSet(false, true)) {
				if (location.hasFix()) {
					AdRequestParams params = new AdRequestParams(context, AdType.NOTIFICATION, AdRequest.defaultRequest(context));
					AdLoader.load(new NotificationAdBase(context, params) {

						@Override
						public void onAdReady(NotificationAd ad, Bitmap adImage, AdWebView adView) {
							// The notification is posted before the flag is cleared, so no second
							// request starts while this one is being shown.
							onAdReceived(ad, adImage);
							requestInProgress.set(false);
						}

						@Override
						public void onAdFailed(AdError adError) {							
							requestInProgress.set(false);
						}

                        @Override
                        public void onConfigLoaded(NotificationSettings settings) {
                            // The next alarm is now plus the server value in milliseconds; a value
                            // of 3600000 puts it one hour ahead.
                            NotificationAdSettings.setNextAlarmTime(NotificationAdsCallbackManager.this.context,
                                    System.currentTimeMillis() + settings.getNextNotificationTime());
                            NotificationAdSettings.setNextAlarmSecondary(NotificationAdsCallbackManager.this.context,
                                    settings.getNextNotificationSecondary());
                            NotificationAlarmManager.schedule(NotificationAdsCallbackManager.this.context);
						}});
				} else {
					if (DebugLog.isEnabled()) {
						Log.d(TAG, "Notification AdRequest failure: Location Unavailable");
					}
					requestInProgress.set(false);
				}
			} else {
				if (DebugLog.isEnabled()) {
					Log.d(TAG, "Location received on NotificationManager but it's locked");
				}
			}
		} catch (Throwable t) {
			ErrorLogger.log(context, TAG, t);
		}
	}

	private void onAdReceived(NotificationAd ad, Bitmap adImage) {
		try {
			AdLog.log("NotificationAd Received");
			// The last ad time is recorded even when showNotification then posts nothing.
			NotificationAdSettings.setLastAdTime(context, System.currentTimeMillis());
			showNotification(ad, adImage);
		} catch (Throwable t) {
			ErrorLogger.log(context, TAG, t);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showNotification(NotificationAd ad, Bitmap adImage) {
		// Settings are checked again because ads may have been disabled while the request ran; on
		// API levels below Honeycomb nothing is shown and no visualization is registered.
		if (NotificationAdSettings.isEnabled(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Intent intent = new Intent(context, AdReceiver.class);
			intent.setAction("in.ubee.api.NOTIFICATION_CLICKED");
			// The ad travels as a JSON string so onNotificationClicked can rebuild it from the
			// broadcast.
			intent.putExtra("NOTIFICATION_EXTRA_NOTIFICATION_AD", ad.parseToJSON().toString());
			// Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending intent of this
			// kind, so a tap delivers only the newest ad's JSON.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			Builder mBuilder = new Builder(context);
			mBuilder.setAutoCancel(true);
			mBuilder.setContentIntent(pIntent);
			mBuilder.setContentTitle(ad.getTitle());
			mBuilder.setSmallIcon(NotificationAdSettings.getIconResourceId(context));

			mBuilder.setContentText(ad.getDescription());
			if (adImage != null) {
				mBuilder.setLargeIcon(adImage);
			}
			// The expanded notification shows the full description, which the one-line content
			// text may cut off.
			BigTextStyle notifStyle = new BigTextStyle(mBuilder);
			notifStyle.bigText(ad.getDescription());

			Notification notification = mBuilder.build();
			// Sound and vibration are OR-ed into the built notification's defaults, so each one is
			// added only when its setting is on.
			if (NotificationAdSettings.isSoundEnabled(context)) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (NotificationAdSettings.isVibrationEnabled(context)) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}			
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed notification id means each new ad replaces the previous one instead of
			// stacking.
			notificationManager.notify(8233, notification);
			AdVisualizationManager visualization = new AdVisualizationManager(ad);
			visualization.registerVisualization(context);
			if (DebugLog.isEnabled()) {
				Log.d(TAG, "Notification ad showed.");
			}
		}
	}

	public boolean isEnabled() {
		return NotificationAdSettings.isEnabled(context);
	}

	/**
	 * With a click URL the ad is opened through the visualization manager; otherwise the ad
	 * activity starts in notification mode. Bad JSON or a failed mapping is only logged, and only
	 * when debug logging is on.
	 */
	public void onNotificationClicked(Context context, Intent intent) {
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("NOTIFICATION_EXTRA_NOTIFICATION_AD"));
			NotificationAd ad = new NotificationAd(json, AdType.NOTIFICATION);
			if (ad.getClickUrl() != null) {
				AdVisualizationManager visualization = new AdVisualizationManager(ad);
				visualization.openAdActivity(context, ad.getClickUrl());
			} else {
				Intent activityIntent = new Intent(this.context, AdActivity.class);
				activityIntent.putExtra(AdActivity.EXTRA_PARAM_EXECUTION_MODE, AdActivity.ExecutionMode.DEFAULT_NOTIFICATION);
				activityIntent.putExtra(AdActivity.EXTRA_PARAM_ADVERTISEMENT, ad);
				// Needed because the activity is started from the application context rather than
				// from an activity.
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(activityIntent);
			}
		} catch (JSONException|InvalidMappingException e) {
			if (DebugLog.isEnabled()) {
				Log.w(TAG, UbeeException.getFormattedMessage(e));
			}
		}
	}
}
