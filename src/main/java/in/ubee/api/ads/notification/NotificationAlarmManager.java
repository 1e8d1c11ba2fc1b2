/*
 * Manages the one wake-up alarm that broadcasts an alarm-fired action to the ad receiver. The
 * pending intent is fixed by receiver class, action and request code 0, so schedule, cancel and
 * isScheduled all refer to the same one. schedule uses the stored next alarm time, or now plus the
 * alarm interval once that time has passed; cancel also resets the stored time to 0.
 */
package in.ubee.api.ads.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.ubee.api.ads.AdReceiver;
import in.ubee.private_.DebugLog;

import java.util.Date;

final class NotificationAlarmManager {
	
	/**
	 * The log tag.
	 */
	private static final String TAG = "NotificationAdsAlarmManager";
	
	static void schedule(Context context) {
        long alarmTime = NotificationAdSettings.getNextAlarmTime(context);
        // A stored time of 0 after cancel yields now plus the interval; a time equal to now is
        // used unchanged.
        if(System.currentTimeMillis() > alarmTime) {
            alarmTime = NotificationAdSettings.getAlarmInterval(context) + System.currentTimeMillis();
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any existing pending intent, so only one alarm stays
        // pending.
        PendingIntent alarmIntent = getAlarmIntent(context, PendingIntent.FLAG_CANCEL_CURRENT);
        // A one-shot wall-clock alarm that wakes the device; it does not repeat, so each round
        // must schedule again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);

        if (DebugLog.isEnabled()) {
            Log.d(TAG, "Notification alarm scheduled at " + new Date(alarmTime).toString());
        }
    }	
	
	static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationAdSettings.setNextAlarmTime(context, 0L);
        PendingIntent alarmIntent = getAlarmIntent(context, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(alarmIntent);
        // The intent itself is cancelled too, so isScheduled no longer finds it.
        alarmIntent.cancel();
        if (DebugLog.isEnabled()) {
            Log.d(TAG, "Notification alarm cancelled");
        }
    }
	
	private static PendingIntent getAlarmIntent(Context context, int flags) {
        Intent intent = new Intent(context, AdReceiver.class);
        intent.setAction("in.ubee.api.ALARM_FIRED");
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
	
	static boolean isScheduled(Context context){
		// FLAG_NO_CREATE returns null when no matching pending intent exists, so this checks
		// without creating one.
		return getAlarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
	}
}
