package in.ubee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.ads.notification.NotificationAdsCallbackManager;
import in.ubee.private_.CacheManager;
import in.ubee.private_.ConfigLoader;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.ImageMemoryCache;
import in.ubee.private_.LocationScanConfig;
import in.ubee.private_.ScanConfig;
import in.ubee.private_.ServiceConfig;
import in.ubee.private_.SessionInitializer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stub.ubee.UbeeStubServer;

/** A fresh SDK per test (its singletons outlive a test), the in.ubee stand-in, and web pages that load. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UbeeAdsTestSupport.LoadingWebView.class)
public abstract class UbeeAdsTestSupport {

	protected static final String APP_ID = repeat('a'), API_KEY = repeat('k');
	protected UbeeStubServer server;
	protected final Application app = RuntimeEnvironment.getApplication();

	/** A web view here loads no page; this one reports every page as loaded, as a browser would. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		@Implementation
		protected void loadUrl(String url) {
			performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url);
		}
	}

	@Before
	public void startServer() throws Exception {
		server = new UbeeStubServer();
		server.addClient(APP_ID, API_KEY);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Before
	@After
	public void freshSdk() {
		for (Class<?> type : new Class<?>[] {Ubee.class, UbeeApi.class, AdLoader.class, NotificationAdsCallbackManager.class,
				ConfigLoader.class, ConfigManager.class, CacheManager.class, SessionInitializer.class, ImageMemoryCache.class,
				ScanConfig.class, ServiceConfig.class, LocationScanConfig.class}) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		ReflectionHelpers.setStaticField(UbeeOptions.class, "mInstance", null);
	}

	protected static String repeat(char c) {
		return new String(new char[64]).replace('\0', c);
	}

	/** A PNG image of the given size, as an ad's image url serves it. */
	protected static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A network provider's fix at this place, 30 m accurate, taken now. */
	static android.location.Location fix(double lat, double lng) {
		android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
