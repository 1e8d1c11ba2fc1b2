/*
 * Exercises NorneRaAdapter as a custom event: banner and interstitial requests go to the test
 * server, and each listener callback is recorded as a word in events, so tests compare the exact
 * sequence. await polls a condition, and the server's request, upload and report logs show what
 * was sent, including click, return and validation reports. Some tests reach private fields
 * through ReflectionHelpers to drive the AdView or InterstitialAd the adapter holds. The last test
 * puts AdView rows in a ListView through AdvertisementAdapter and a LayoutInflater that builds
 * AdViews.
 */
package in.ubee.api.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nornera.mediation.admob.NorneRaAdapter;
import com.nornera.mediation.util.NorneRaUtils;

import in.ubee.UbeeAdsTestSupport;
import in.ubee.api.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The AdMob custom event's jobs: banner, interstitial, click report, and its two failures; banners in a list. */
public class MediationAdapterTest extends UbeeAdsTestSupport {

	/**
	 * The adapter's server parameter: the app id followed by the api key.
	 */
	private static final String KEY = APP_ID + API_KEY;
	/**
	 * No birthday and unknown gender, for requests where the user data doesn't matter.
	 */
	private static final MediationAdRequest REQUEST = new MediationAdRequest(null, AdRequest.Gender.UNKNOWN);

	/**
	 * A set-up activity serves as the context and as the starter of ad screens, which
	 * getNextStartedActivity then reads.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * One adapter per test; tests needing several requests at once create more adapters.
	 */
	private final NorneRaAdapter adapter = new NorneRaAdapter();
	/**
	 * Synchronized, since callbacks may come from SDK threads while await reads the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The view given to onReceivedAd, kept so the click test can reach its page.
	 */
	private View banner;

	private final Listener listener = new Listener();

	/**
	 * Implements both listener types, so one object and one events list serve banner and
	 * interstitial tests.
	 */
	private class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
		public void onReceivedAd(View view) { banner = view; events.add("received"); }
		public void onReceivedAd() { events.add("received"); }
		public void onClick() { events.add("click"); }
		public void onFailedToReceiveAd() { events.add("failed"); }
		public void onPresentScreen() { events.add("present"); }
		public void onDismissScreen() { events.add("dismiss"); }
		public void onLeaveApplication() { events.add("leave"); }
	}

	@Test
	public void bannerIsReceivedAndItsClickReported() throws Exception {
		// The link's key=offer names the deeplink entry, whose URL the click screen later opens.
		server.addAd("display_small", "<a href='https://ads.example/go?key=offer'>Offer</a>",
				"\"deeplinks\":{\"offer\":\"https://ads.example:443/api/v2/landing/ad1\"}");
		// A birthday 30 years back, so the age sent is 30.
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -30);
		adapter.requestBannerAd(listener, activity, "ubee", KEY, new AdSize(320, 50),
				new MediationAdRequest(birthday.getTime(), AdRequest.Gender.UNKNOWN), null);
		await(() -> events.contains("received"));
		// the request carries the user's age, not the birth year
		assertTrue(server.getUploads().get(0), server.getUploads().get(0).contains("\"age\":30"));

		// the user follows the link in the ad page
		WebView page = (WebView) ((ViewGroup) banner).getChildAt(0);
		// Calls the page's WebViewClient the way a tapped link would.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.example/go?key=offer");
		// The click adds click then leave after the earlier received.
		assertEquals(Arrays.asList("received", "click", "leave"), events);
		Intent click = shadowOf(activity).getNextStartedActivity();
		// The click starts AdActivity in AD_CLICK_MANAGER mode.
		assertEquals(AdActivity.ExecutionMode.AD_CLICK_MANAGER, click.getSerializableExtra("ExecutionMode"));
		// Building the screen from that intent makes it open the deeplink's landing URL.
		ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, click).setup();
		assertEquals("https://ads.example:443/api/v2/landing/ad1",
				shadowOf(screen.get()).getNextStartedActivity().getDataString());
		await(() -> server.getReports().stream().anyMatch(r -> r.startsWith("click ")));
		// back in the app: the time away is reported and the screen closes
		screen.pause().resume();
		await(() -> server.getReports().stream().anyMatch(r -> r.startsWith("back ")));
		// After the return is reported, the screen is finishing.
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void interstitialIsReceivedPresentedAndDismissed() throws Exception {
		// The fullscreen type depends on the current orientation, so the ad is registered under
		// that type's value.
		int orientation = activity.getResources().getConfiguration().orientation;
		server.addAd(AdType.getFullscreenType(activity, orientation).getValue(), "<p>Fullscreen</p>", "");
		adapter.requestInterstitialAd(listener, activity, "ubee", KEY, REQUEST, null);
		await(() -> events.contains("received"));

		// showInterstitial starts AdActivity, and the test builds the screen from the started
		// intent.
		adapter.showInterstitial();
		ActivityController<AdActivity> screen =
				Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		assertEquals(Arrays.asList("received", "present"), events);
		await(() -> server.getReports().stream().anyMatch(r -> r.startsWith("validation ")));
		// Back closes the ad screen and adds dismiss.
		screen.get().onBackPressed();
		assertEquals(Arrays.asList("received", "present", "dismiss"), events);
	}

	@Test
	public void offlineRequestFailsWithoutReachingTheServer() throws Exception {
		server.addAd("display_small", "<p>Banner</p>", "");
		// No active network, so the request fails before any HTTP call.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		adapter.requestBannerAd(listener, activity, "ubee", KEY, new AdSize(320, 50), REQUEST, null);
		await(() -> events.contains("failed"));
		// No request at all, not even a token request.
		assertTrue(server.getRequests().isEmpty());
	}

	@Test
	public void severalBannersLoadAtOnce() throws Exception {
		// more banners than the SDK has task threads, each task waiting for its own request
		server.addAd("display_small", "<p>Banner</p>", "");
		// Seven adapters requesting together, each waiting for its own answer.
		for (int i = 0; i < 7; i++) {
			new NorneRaAdapter().requestBannerAd(listener, activity, "ubee", KEY, new AdSize(320, 50), REQUEST, null);
		}
		await(() -> events.size() == 7);
		// All seven received and none failed.
		assertEquals(Collections.nCopies(7, "received"), events);
	}

	@Test
	public void typeWithoutAdIsNoFill() throws Exception {
		// the server's advertisement.unavailable, through the SDK's error handlers
		adapter.requestBannerAd(listener, activity, "ubee", KEY, new AdSize(320, 50), REQUEST, null);
		await(() -> events.contains("failed"));
		// The NorneRa tag shows the error reported as NO_FILL.
		assertTrue(ShadowLog.getLogsForTag("NorneRa").stream().anyMatch(log -> log.msg.equals("Ad error: NO_FILL")));
	}

	@Test
	public void sizeWithoutAdTypeFailsAtOnce() {
		// 300x250 maps to no ad type, so the failure is reported before the method returns.
		adapter.requestBannerAd(listener, activity, "ubee", KEY, new AdSize(300, 250), REQUEST, null);
		// Checked without await, since failed is already recorded.
		assertEquals(Arrays.asList("failed"), events);
	}

	@Test
	public void wrongKeyEndsInFailure() throws Exception {
		server.addAd("display_small", "<p>Banner</p>", "");
		adapter.requestBannerAd(listener, activity, "ubee", KEY, new AdSize(320, 50), REQUEST, null);
		await(() -> events.contains("received"));
		// the SDK runs with a good key; a server parameter with another key takes its place
		new NorneRaAdapter().requestBannerAd(listener, activity, "ubee", APP_ID + repeat('x'), new AdSize(320, 50), REQUEST, null);
		await(() -> events.contains("failed"));
		assertEquals(Arrays.asList("received", "failed"), events);
	}

	@Test
	public void bannerDestroyedWhileLoadingStaysDestroyed() throws Exception {
		server.addAd("display_small", "<p>Banner</p>", "");
		adapter.requestBannerAd(listener, activity, "ubee", KEY, new AdSize(320, 50), REQUEST, null);
		// The AdView held by the adapter, read before destroy.
		AdView view = ReflectionHelpers.getField(adapter, "mAdvertisementView");
		// Destroyed only once the ad request has reached the server, so the answer arrives after
		// destroy.
		await(() -> server.getRequests().stream().anyMatch(r -> r.endsWith("/ad_for")));
		adapter.destroy();
		// the ad arrives: its page is put in the view, which neither turns loaded nor reports it
		await(() -> view.getChildCount() > 0);
		// Not loaded, and no callback was sent.
		assertFalse(view.isLoaded());
		assertTrue(events.isEmpty());
	}

	@Test
	public void interstitialLoadedTwiceAsksOnceAndFailsOnce() throws Exception {
		// no fullscreen ad on the server: the load fails
		adapter.requestInterstitialAd(listener, activity, "ubee", KEY, REQUEST, null);
		((InterstitialAd) ReflectionHelpers.getField(adapter, "mInterstitialAd")).loadAd();
		await(() -> events.contains("failed"));
		// Time for a late second failure or request to show up before counting.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("failed"), events);
		// One ad_for request served both loads.
		assertEquals(1, server.getRequests().stream().filter(r -> r.endsWith("/ad_for")).count());
	}

	@Test
	public void listShowsLoadedAdRowsAndDropsThoseOfRemovedItems() throws Exception {
		server.addAd("display_small", "<p>Banner</p>", "");
		// The SDK is set up directly, since AdvertisementAdapter's rows load ads without the
		// custom event.
		NorneRaUtils.setupNorneRa(activity, APP_ID, API_KEY);
		// Ten items in a mutable list, so six can be removed later.
		List<String> items = new ArrayList<String>(Collections.nCopies(10, "item"));
		ArrayAdapter<String> rows = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
			@Override
			public int getViewTypeCount() {
				// Two view types give the list two recycle bins, keeping ad rows apart from item
				// rows.
				return 2; // the list keeps a recycle bin for each type
			}
		};
		// the ad layout: a banner AdView
		final LayoutInflater inflater = new LayoutInflater(activity) {
			@Override
			public LayoutInflater cloneInContext(Context context) {
				// Returning itself means code that clones the inflater still gets these AdViews.
				return this;
			}

			@Override
			public View inflate(int resource, ViewGroup root) {
				// Each inflate gives a small banner AdView, whatever resource is asked for.
				AdView ad = new AdView(activity);
				ad.setType(AdType.DISPLAY_BANNER_SMALL);
				return ad;
			}
		};
		// A context whose inflater is the one above, so the adapter's ad rows are those AdViews.
		AdvertisementAdapter ads = new AdvertisementAdapter(new ContextWrapper(activity) {
			@Override
			public Object getSystemService(String name) {
				return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
			}
		}, rows, 0, 3);
		ListView list = new ListView(activity);
		list.setAdapter(ads);
		// Measuring and laying out the list makes it ask the adapter for rows, which starts the ad
		// loads.
		layout(list);
		// the ads at 3 and 7 load and take their rows
		await(() -> ads.getCount() == 12);
		layout(list);

		// six items go: the ad at 7 goes with them, the one at 3 stays in its row
		items.subList(4, 10).clear();
		ads.notifyDataSetChanged();
		// Four items left plus the ad kept at 3 make five rows.
		assertEquals(5, ads.getCount());
		layout(list);
		// Row 3 is still the AdView after the new layout.
		assertTrue(list.getChildAt(3) instanceof AdView);
	}

	private static void layout(View view) {
		// Exactly 480 wide and 4000 tall, tall enough for every row to be laid out.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
	}
}
