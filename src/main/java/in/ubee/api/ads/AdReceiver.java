/*
 * Routes three broadcasts, matched by action string, to the notification ad callback manager once
 * the API is initialized and ready. Boot completion calls onAppPaused, the alarm calls
 * onAppResumed, and a notification click passes its intent on. Null or other actions, or an API
 * that is not ready, make the receiver do nothing.
 */
package in.ubee.api.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.notification.NotificationAdsCallbackManager;
import in.ubee.private_.DebugLog;
import in.ubee.private_.ErrorLogger;

/**
 * Receiver for the boot completed, notification alarm and notification click
 * broadcasts. Each event is passed on to the notification advertisement manager.
 */
public class AdReceiver extends BroadcastReceiver {

    private static final String TAG = "AdReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Initializes here because a broadcast such as boot completion can arrive before the
            // app has run any other code.
            Ubee.init(context, UbeeOptions.getInstance(context));
            if (!UbeeApi.isReady()) {
                return;
            }

            final String action = intent.getAction();
            if (action != null) {

                if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    onBootCompleted(context);
                } else if (action.equals("in.ubee.api.ALARM_FIRED")) {
                    onAlarmFired(context, intent);
                } else if (action.equals("in.ubee.api.NOTIFICATION_CLICKED")) {
                    onNotificationClicked(context, intent);
                }
            }
        } catch (Throwable t) {
            // Throwables are logged instead of rethrown, so none escape onReceive.
            ErrorLogger.log(context, TAG, t);
        }
    }

    private void onBootCompleted(Context context) {
        if (DebugLog.isEnabled()) {
            Log.d(TAG, "Boot was completed");
        }
        final NotificationAdsCallbackManager mgr = NotificationAdsCallbackManager.getInstance(context);
        // Boot is handled as the app being in the background, the same call the manager gets on a
        // pause.
        mgr.onAppPaused(context);
    }

    private void onAlarmFired(Context context, Intent intent) {
        if (DebugLog.isEnabled()) {
            Log.d(TAG, "Notification alarm was fired");
        }
        final NotificationAdsCallbackManager mgr = NotificationAdsCallbackManager.getInstance(context);
        mgr.onAppResumed(context);
    }

    private void onNotificationClicked(Context context, Intent intent) {
        if (DebugLog.isEnabled()) {
            Log.d(TAG, "Notification ad was clicked");
        }
        final NotificationAdsCallbackManager mgr = NotificationAdsCallbackManager.getInstance(context);
        mgr.onNotificationClicked(context, intent);
    }

}
