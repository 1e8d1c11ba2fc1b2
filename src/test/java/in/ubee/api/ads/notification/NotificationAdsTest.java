/*
 * Runs the notification-ad flow under Robolectric against the test server. The setup registers a
 * notification ad and its image, then starts the SDK with the keys, which leaves an alarm
 * scheduled. fireAlarm checks that this alarm carries the SDK's ALARM_FIRED action, sends it, and
 * waits for notification 8233. One test checks the posted text, that a new alarm is set, and that
 * a click opens AdActivity with the ad. The other turns the ads off and checks that a late alarm
 * schedules nothing; each test grants a location before any alarm fires.
 */
package in.ubee.api.ads.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import in.ubee.UbeeAdsTestSupport;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.models.AdModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Notification ads from the start: the alarm, the ad it brings, the click, and turning them off. */
public class NotificationAdsTest extends UbeeAdsTestSupport {

	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void startSdk() throws Exception {
		server.setAdsImage("pizza.png", png(64, 64));
		// The ad's iurl names pizza.png, the image registered just above, and title and ad_text
		// become the notification's title and text.
		server.addAd("notification_small", "<p>Promo</p>",
				"\"title\":\"Pizza\",\"ad_text\":\"Two for one tonight\",\"iurl\":\"https://ads.example:443/api/v2/images/pizza.png\"");
		UbeeOptions options = UbeeOptions.getInstance(app);
		options.setAdsKey(APP_ID, API_KEY);
		Ubee.init(app, options);
	}

	/** The device knows where it is from now on. */
	private void locate() {
		// Coarse permission, an enabled network provider and a last known fix together let the SDK
		// read a location without a live update.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(-23.56);
		fix.setLongitude(-46.65);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	private Notification fireAlarm() throws Exception {
		// getNextScheduledAlarm takes the alarm out of the shadow's list, so a later alarm found
		// there must have been scheduled anew.
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals("in.ubee.api.ALARM_FIRED", shadowOf(alarm.operation).getSavedIntent().getAction());
		alarm.operation.send();
		// The notification may be posted after send returns, so this polls until id 8233 shows up
		// rather than reading it at once.
		await(() -> shadowOf(notifications).getNotification(8233) != null);
		return shadowOf(notifications).getNotification(8233);
	}

	@Test
	public void alarmFiringPostsTheAdAndItsClickOpensAdActivity() throws Exception {
		// Before any alarm fires, nothing is posted under 8233.
		assertNull(shadowOf(notifications).getNotification(8233));
		locate();
		Notification notification = fireAlarm();
		assertEquals("Pizza", shadowOf(notification).getContentTitle());
		assertEquals("Two for one tonight", shadowOf(notification).getContentText());
		// the next alarm stays set
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		notification.contentIntent.send();
		// The click's start may arrive later; peek waits without consuming it, and
		// getNextStartedActivity then takes it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), screen.getComponent().getClassName());
		// The ad travels to AdActivity as a serializable AdModel under this extra key, and its
		// title matches the server's "Pizza".
		assertEquals("Pizza", ((AdModel) screen.getSerializableExtra("Advertismeent")).getValue("title"));
	}

	@Test
	public void disablingStopsTheAds() throws Exception {
		// peek leaves the alarm in place, so the null check after disabling shows that turning ads
		// off cancelled it.
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
		Ubee.setNotificationAdEnabled(app, false);
		assertFalse(Ubee.isNotificationAdEnabled(app));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertFalse(NotificationAlarmManager.isScheduled(app));

		// an alarm set before still arrives: enabled, it would set the next alarm at once; disabled it sets none
		locate();
		// With the alarm cancelled, the broadcast is sent by hand; setPackage keeps it inside this
		// app.
		app.sendBroadcast(new Intent("in.ubee.api.ALARM_FIRED").setPackage(app.getPackageName()));
		// Idling the main looper runs the receiver before the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}
}
