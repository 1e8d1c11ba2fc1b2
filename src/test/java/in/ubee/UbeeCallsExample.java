/*
 * Drives the public Ubee calls against a UbeeStubServer started in this method and prints each
 * result to standard output instead of asserting. The server gets its clients, JSON bodies, files
 * and one access point before start, and the shadowed location and Wi-Fi services are set next, so
 * init and the location calls find a provider, a known fix and a scan result. Listeners are
 * registered, settle() pumps the main looper so their callbacks land, one is unregistered and a
 * new fix is simulated. The finally block stops the server even when a call throws.
 */
package in.ubee;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdType;
import in.ubee.api.location.OnLocationListener;
import in.ubee.api.models.LocationInfo;
import in.ubee.api.models.NativeAd;
import in.ubee.models.Location;
import in.ubee.private_.LocationAccuracy;
import in.ubee.private_.RetailData;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;

import stub.ubee.UbeeStubServer;

/**
 * Example (README): a caller of in.ubee.api.Ubee. Gives the in.ubee stand-in its data, inits with ads and maps
 * keys, makes each public call once and prints what comes back, then asks for an unknown retail. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class UbeeCallsExample {

    /**
     * Robolectric's application context, shared by the SDK calls and the shadowed system services
     * below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // A server of its own, filled and started below and stopped in the finally block.
        UbeeStubServer server = new UbeeStubServer();
        // Two client pairs: the ads and maps keys given to UbeeOptions at init must match these,
        // or the token requests are refused.
        server.addClient("ads-key", "ads-secret");
        server.addClient("maps-key", "maps-secret");
        server.setCategories("[{\"id\":7,\"name\":\"Sports\"},{\"id\":3,\"name\":\"Food\"}]");
        server.setMapsJson("/retails", "{\"retails\":[{\"id\":\"r1\",\"name\":\"Mall\"},{\"id\":\"r2\",\"name\":\"Outlet\"}]}");
        server.setMapsJson("/retails/r1/retail_maps", "{\"retail_maps\":[{\"id\":\"m1\",\"floor\":0,\"version\":1}]}");
        server.setMapsJson("/retails/r1/areas", "{\"areas\":[{\"id\":\"a1\",\"name\":\"Food court\",\"floor\":0}]}");
        // Reached through the offer built below, whose URL template points at /retails/near under
        // the ads API.
        server.setAdsJson("/retails/near", "{\"retails\":[{\"id\":\"r2\",\"distance\":350}]}");
        server.setMapsFile("/retails/r1/image", new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2});
        server.setMapsFile("/retails/r1/image/thumb", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        server.setMapsFile("/retails/r1/retail_maps/m1/image/svg", "<svg><rect/></svg>".getBytes("UTF-8"));
        // The BSSID matches the scan result given to the Wi-Fi shadow below, so location on maps
        // resolves to this entry's coordinates, retail and floor.
        server.addAccessPoint("00:11:22:33:44:55", "{\"lat\":-23.56,\"lng\":-46.65,\"accuracy\":4.0,\"retail_id\":\"r1\",\"floor\":0}");
        server.start();
        // the device: network location on, one Wi-Fi access point in range, a last known fix
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off and no fix known, a listener would only be told there is
        // no fix.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The device position (-23.5, -46.6) that the maps location sends to the server, while the
        // answer's position comes from the access point entry.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, UbeeAdsTestSupport.fix(-23.5, -46.6));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(ShadowScanResult.newInstance("mall", "00:11:22:33:44:55", "[WPA2]", -60, 2412)));
        try {
            System.out.println("== init with ads and maps keys ==");
            // Both key pairs are set before init, since the calls that follow need an ads token
            // and a maps token.
            UbeeOptions options = UbeeOptions.getInstance(app);
            options.setAdsKey("ads-key", "ads-secret");
            options.setMapsKey("maps-key", "maps-secret");
            Ubee.init(app, options);
            System.out.println("requestAdvertisementsCategories: " + Ubee.requestAdvertisementsCategories(app, Locale.US));
            System.out.println("requestRetails: " + Ubee.requestRetails(app));
            // The nearest_retails_url holds {lat}, {lng} and {limit}, which
            // requestNearestRetailsByOffer fills from its arguments, here -23.5, -46.6 and 3.
            NativeAd offer = new NativeAd(new JSONObject("{\"id\":\"o1\",\"nearest_retails_url\":"
                    + "\"https://ads.example:443/api/v2/retails/near?lat={lat}&lng={lng}&limit={limit}\"}"));
            // Set before toAd() so the converted Ad is an offer.
            offer.setAdType(AdType.NATIVE_OFFER);
            System.out.println("requestNearestRetailsByOffer: " + Ubee.requestNearestRetailsByOffer(app, offer.toAd(), -23.5, -46.6, 3));
            // The returned streams are read to the end and printed as byte lists.
            System.out.println("requestRetailImage: " + Arrays.toString(Ubee.requestRetailImage(app, "r1", 1).readAllBytes()));
            System.out.println("requestRetailImageThumbNail: " + Arrays.toString(Ubee.requestRetailImageThumbNail(app, "r1", 1).readAllBytes()));
            System.out.println("requestMaps: " + Ubee.requestMaps(app, "r1"));
            // The map image is SVG text, so it is decoded as UTF-8 rather than printed as bytes.
            System.out.println("requestMapImage: " + new String(Ubee.requestMapImage(app, "r1", "m1", 1).readAllBytes(), "UTF-8"));
            System.out.println("requestAreas: " + Ubee.requestAreas(app, "r1", Locale.US));
            // Each listener carries the name of the call it goes to, so each printed line tells
            // which registration got the location.
            Listener onMaps = new Listener("requestLocationOnMaps"), callback = new Listener("registerLocationCallback"),
                    tracking = new Listener("requestLocation");
            Ubee.requestLocationOnMaps(app, onMaps);
            Ubee.registerLocationCallback(app, callback);
            Ubee.requestLocation(app, tracking);
            // Lets the background location work and its main-thread callbacks run before the maps
            // listener is unregistered.
            settle();
            // Only the maps listener goes; the other two stay registered, so the next fix shows
            // which of them still hear.
            Ubee.unregisterLocationCallback(app, onMaps);
            System.out.println("unregisterLocationCallback(maps listener), then the device moves:");
            shadowOf(locations).simulateLocation(UbeeAdsTestSupport.fix(-23.6, -46.7));
            settle();
            Address address = new Address(Locale.US);
            address.setSubAdminArea("Sao Paulo");
            // RetailData.put returns the object, so the chain builds the data sent with the visit;
            // the sub-admin area is sent as the city.
            Ubee.uploadRetailData(app, "r1", address, new RetailData().put("visits", 3));
            // Only the last upload is printed, since the location calls above may have posted
            // earlier ones.
            System.out.println("uploadRetailData: the server got " + server.getUploads().get(server.getUploads().size() - 1));

            System.out.println("== unknown retail ==");
            // The server holds no maps for r9, so requestMaps answers null and logs the error
            // printed next.
            System.out.println("requestMaps(\"r9\"): " + Ubee.requestMaps(app, "r9"));
            List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("UbeeAPI");
            // The latest UbeeAPI log entry, the one written by the r9 call.
            System.out.println("logged by the SDK: " + logged.get(logged.size() - 1).msg);
        } finally {
            server.stop();
        }
    }

    /** Lets the SDK's background work and its callbacks on the main thread land. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 50 ms give background threads about 1.5 seconds, idling the main looper
        // each round so posted callbacks run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Prints each location it gets, prefixed with the name of the call it was passed to.
     */
    private static final class Listener implements OnLocationListener {
        private final String call;

        Listener(String call) {
            this.call = call;
        }

        @Override
        public LocationAccuracy getAccuracy() {
            // COARSE, which the network provider enabled above can serve.
            return LocationAccuracy.COARSE;
        }

        @Override
        public Bundle getExtras() {
            return null;
        }

        @Override
        public void onLocationReceived(Location location, LocationInfo info) {
            System.out.println(call + ": " + location + " " + info);
        }
    }
}
