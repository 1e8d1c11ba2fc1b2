/*
 * Checks Ubee's location calls and the retail-data upload against Robolectric's shadowed
 * LocationManager and WifiManager and the inherited test server. @Before empties LocationService's
 * static listener map so registrations from one test don't reach the next, enables the network
 * provider and registers both clients and one access point. Tests call init() where keys are
 * needed, then pump the main looper with waitFor or settle, since locations come from background
 * work through main-thread callbacks. Listener records each location with its LocationInfo, so
 * tests count deliveries and inspect them by index.
 */
package in.ubee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.location.LocationService;
import in.ubee.api.location.OnLocationListener;
import in.ubee.api.models.LocationInfo;
import in.ubee.communication.exception.UnauthorizedException;
import in.ubee.models.Location;
import in.ubee.private_.DebugLog;
import in.ubee.private_.LocationAccuracy;
import in.ubee.private_.RetailData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

/** Ubee's location and retail data calls, on the shadowed location and Wi-Fi services and the in.ubee stand-in. */
public class UbeeLocationTest extends UbeeAdsTestSupport {

    /**
     * Same value as the ads client registered below; uploadRetailData sends it as the retail tag.
     */
    private static final String ADS_KEY = "YOUR_UBEE_APP_ID";
    /**
     * Sent as app_id in the locate request that location on maps makes.
     */
    private static final String MAPS_KEY = "maps-key";

    /**
     * Shadow of the system LocationManager, used to toggle providers, set a last known fix and
     * simulate new ones.
     */
    private final ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Before
    public void deviceAndServerData() {
        // The map is static, so without clearing, listeners from an earlier test would still be
        // called here.
        ReflectionHelpers.<Map<?, ?>>getStaticField(LocationService.class, "listeners").clear();
        // Turned on for every test, including callBeforeInitIsRefused, which never calls init and
        // so never reaches setLogEnabled.
        DebugLog.setEnabled(true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        server.addClient(ADS_KEY, "ads-secret");
        server.addClient(MAPS_KEY, "maps-secret");
        // Its BSSID is the one the Wi-Fi scan result in locationOnMapsComesFromLocationServer
        // carries; floor 2 is checked there.
        server.addAccessPoint("00:11:22:33:44:55", "{\"lat\":-23.56,\"lng\":-46.65,\"accuracy\":4.0,\"retail_id\":\"r1\",\"floor\":2}");
    }

    @Test
    public void requestLocationTracksDeviceFixes() {
        // a listener whose provider cannot be used, with no fix known, is told there is no fix
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        init();
        Listener none = new Listener(LocationAccuracy.COARSE);
        Ubee.requestLocation(app, none);
        waitFor(none, 1);
        // hasFix() false is how the lack of a fix reaches the listener.
        assertFalse(none.locations.get(0).hasFix());

        // Re-enabled, so the next listener gets the simulated fix from the network provider.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Listener coarse = new Listener(LocationAccuracy.COARSE);
        Ubee.requestLocation(app, coarse);
        // Simulated after registering, so it reaches the listener as a new fix.
        device.simulateLocation(fix(-22.9, -43.2));
        waitFor(coarse, 1);
        assertEquals(-22.9, coarse.locations.get(0).getLatitude(), 0);
        assertEquals(LocationManager.NETWORK_PROVIDER, coarse.infos.get(0).getProvider());
    }

    @Test
    public void locationOnMapsComesFromLocationServer() throws Exception {
        init();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(ShadowScanResult.newInstance("mall", "00:11:22:33:44:55", "[WPA2]", -60, 2412)));
        // The device position the locate request reports as lat, while the answer's latitude,
        // -23.56, comes from the access point entry.
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(-23.5, -46.6));
        Listener maps = new Listener(LocationAccuracy.COARSE);
        Ubee.requestLocationOnMaps(app, maps);
        waitFor(maps, 1);
        assertEquals(-23.56, maps.locations.get(0).getLatitude(), 0);
        assertEquals("r1", maps.infos.get(0).getRetailId());
        assertEquals(Integer.valueOf(2), maps.infos.get(0).getFloor());
        // Each upload string starts with the path and a space, so stripping that prefix leaves the
        // JSON body.
        JSONObject sample = new JSONObject(server.getUploads().get(0).substring("/location/locate ".length()));
        assertEquals(MAPS_KEY, sample.getString("app_id"));
        assertEquals(-23.5, sample.getDouble("lat"), 0);
        assertEquals("00:11:22:33:44:55", sample.getJSONArray("measures").getJSONObject(0).getString("bid"));

        // registerLocationCallback gets one position; the maps listener keeps getting them
        Listener once = new Listener(LocationAccuracy.COARSE);
        // Registered while the maps listener is still active.
        Ubee.registerLocationCallback(app, once);
        waitFor(once, 1);
        device.simulateLocation(fix(-23.6, -46.7));
        // Three locations in all for the maps listener, while once is checked only after settle,
        // so a late second delivery to it would be seen.
        waitFor(maps, 3);
        settle();
        assertEquals(1, once.locations.size());

        // after unregistering nothing is located any more
        Ubee.unregisterLocationCallback(app, maps);
        // Upload count after unregistering, compared after the next fix to show no new locate
        // request was made.
        int located = server.getUploads().size();
        device.simulateLocation(fix(-23.7, -46.8));
        settle();
        // Still three: the fix after unregistering reached no listener.
        assertEquals(3, maps.locations.size());
        assertEquals(located, server.getUploads().size());
    }

    @Test
    public void uploadRetailDataPostsVisit() throws Exception {
        init();
        server.setMapsJson("/retails", "{\"retails\":[{\"id\":\"r1\",\"name\":\"Mall\"}]}");
        Address address = new Address(new Locale("pt", "BR"));
        address.setSubAdminArea("Sao Paulo");
        Ubee.uploadRetailData(app, "r1", address, new RetailData().put("visits", 3));
        // The body follows the path and a space; its retail object holds the id, tag, data and
        // address.
        JSONObject retail = new JSONObject(server.getUploads().get(0).substring("/crowd/fingerprints ".length())).getJSONObject("retail");
        assertEquals("r1", retail.getString("retail_id"));
        // The tag is the ads key, not the maps key.
        assertEquals(ADS_KEY, retail.getString("tag"));
        assertEquals(3, retail.getJSONObject("data").getInt("visits"));
        // The Address's sub-admin area is sent as city.
        assertEquals("Sao Paulo", retail.getJSONObject("address").getString("city"));
    }

    @Test
    public void callBeforeInitIsRefused() throws Exception {
        // without init no key is configured: the SDK refuses and logs, the listener hears nothing
        Listener listener = new Listener(LocationAccuracy.COARSE);
        // Both calls run without init, so no key is configured.
        Ubee.requestLocation(app, listener);
        Ubee.requestLocationOnMaps(app, listener);
        settle();
        assertTrue(listener.locations.isEmpty());
        // The first UbeeAPI log entry is the refusal.
        assertTrue(ShadowLog.getLogsForTag("UbeeAPI").get(0).throwable instanceof UnauthorizedException);
        // only the SDK's own config files, which need no key, are fetched
        assertTrue(server.getRequests().stream().allMatch(r -> r.startsWith("GET s3.amazonaws.com ")));
    }

    private void init() {
        // Both key pairs go in before init: location on maps needs the maps key and the upload
        // carries the ads key.
        UbeeOptions options = UbeeOptions.getInstance(app);
        options.setAdsKey(ADS_KEY, "ads-secret");
        options.setMapsKey(MAPS_KEY, "maps-secret");
        options.setLogEnabled(true);
        Ubee.init(app, options);
    }

    /** Runs the main looper until the listener got count locations (background work included). */
    private static void waitFor(Listener listener, int count) {
        // At most 500 rounds of about 10 ms, roughly five seconds; the loop ends as soon as count
        // is reached.
        for (int i = 0; i < 500 && listener.locations.size() < count; i++) {
            settle(10);
        }
        // Exactly count: fewer means the wait ran out, and more means extra deliveries had already
        // arrived.
        assertEquals(count, listener.locations.size());
    }

    private static void settle() {
        // About 0.3 s of looper rounds for checks with no count to wait on, such as that nothing
        // more arrives.
        for (int i = 0; i < 30; i++) {
            settle(10);
        }
    }

    private static void settle(long millis) {
        // Idling before and after the sleep runs callbacks posted both before and during the wait.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test as an AssertionError, since the callers declare no
            // checked exception.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class Listener implements OnLocationListener {
        final LocationAccuracy accuracy;
        /**
         * locations and infos grow together, one pair per callback, so the same index matches
         * them.
         */
        final List<Location> locations = new ArrayList<Location>();
        final List<LocationInfo> infos = new ArrayList<LocationInfo>();

        Listener(LocationAccuracy accuracy) {
            this.accuracy = accuracy;
        }

        @Override
        public LocationAccuracy getAccuracy() {
            return accuracy;
        }

        @Override
        public Bundle getExtras() {
            return null;
        }

        @Override
        public void onLocationReceived(Location location, LocationInfo info) {
            locations.add(location);
            infos.add(info);
        }
    }
}
