/*
 * Checks Ubee's retail, maps, areas, nearest-retail and image calls, and WebImageView, against the
 * inherited test server. @Before registers both clients, serves JSON and files for retail r1, its
 * map m1 and a nearest-retail path, and inits with both keys, so each test starts with keys
 * configured but no token asked. Tests check what comes back and the server's request log, which
 * shows token requests, cache hits, and which calls throw or answer null. offer() builds an Ad
 * whose nearest-retails URL points at a given path.
 */
package in.ubee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdType;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.models.Ad;
import in.ubee.api.models.NativeAd;
import in.ubee.api.ui.views.WebImageView;
import in.ubee.models.exceptions.MappingErrorHandler;
import in.ubee.models.exceptions.RetailMapsException;
import in.ubee.private_.ImageMemoryCache;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.util.ReflectionHelpers;

/** Ubee's retail, maps, areas and image calls against the in.ubee stand-in. */
public class UbeeRetailCallsTest extends UbeeAdsTestSupport {

    private static final String ADS_KEY = "YOUR_UBEE_APP_ID";
    private static final String MAPS_KEY = "maps-key";

    @Before
    public void initWithServerData() throws Exception {
        server.addClient(ADS_KEY, "ads-secret");
        server.addClient(MAPS_KEY, "maps-secret");
        // Only r1 is known to the server; any other id gets its error answer.
        server.setMapsJson("/retails", "{\"retails\":[{\"id\":\"r1\",\"name\":\"Mall\"}]}");
        server.setMapsJson("/retails/r1/retail_maps", "{\"retail_maps\":[{\"id\":\"m1\",\"floor\":0}]}");
        server.setMapsJson("/retails/r1/areas", "{\"areas\":[{\"id\":\"a1\",\"name\":\"Food court\"}]}");
        // Under the ads API; reached through an offer's URL, not through a maps call.
        server.setAdsJson("/retails/near", "{\"retails\":[{\"id\":\"r1\",\"distance\":120}]}");
        // Image and thumbnail hold different bytes, so a test can tell which path served a stream.
        server.setMapsFile("/retails/r1/image", new byte[] {1, 2, 3});
        server.setMapsFile("/retails/r1/image/thumb", new byte[] {4, 5});
        server.setMapsFile("/retails/r1/retail_maps/m1/image/svg", "<svg/>".getBytes("UTF-8"));
        UbeeOptions options = UbeeOptions.getInstance(app);
        options.setAdsKey(ADS_KEY, "ads-secret");
        options.setMapsKey(MAPS_KEY, "maps-secret");
        // No token is asked yet: the request log in jsonCallsAnswerWhatServerHolds starts with the
        // maps token POST.
        Ubee.init(app, options);
    }

    @Test
    public void jsonCallsAnswerWhatServerHolds() throws Exception {
        // retail details with no maps token yet get one first, as the other maps calls do
        server.setMapsJson("/retails/r1", "{\"id\":\"r1\",\"name\":\"Mall\"}");
        // getRetailDetails is called on the UbeeApi instance rather than through Ubee.
        assertEquals("Mall", UbeeApi.getInstance(app).getRetailDetails(app, "r1").getString("name"));
        assertEquals("Mall", Ubee.requestRetails(app).getJSONArray("retails").getJSONObject(0).getString("name"));
        assertEquals("m1", Ubee.requestMaps(app, "r1").getJSONArray("retail_maps").getJSONObject(0).getString("id"));
        assertEquals("Food court", Ubee.requestAreas(app, "r1", Locale.US).getJSONArray("areas").getJSONObject(0).getString("name"));
        // an offer's nearest retails come from the url template it carries, with the ads token
        JSONObject near = Ubee.requestNearestRetailsByOffer(app, offer("/retails/near"), -23.5, -46.6, 5);
        assertEquals(120, near.getJSONArray("retails").getJSONObject(0).getInt("distance"));
        // One maps token POST serves the four maps calls; areas is sent as a POST, unlike the
        // other maps reads; the ads token is asked only at the nearest-retails call.
        assertEquals("[POST maps.example /api/v1/oauth/token, GET maps.example /api/v1/retails/r1, GET maps.example /api/v1/retails, GET maps.example /api/v1/retails/r1/retail_maps,"
                + " POST maps.example /api/v1/retails/r1/areas, POST ads.example /api/v2/oauth/token, GET ads.example /api/v2/retails/near]",
                server.getRequests().toString());
    }

    @Test
    public void imageCallsStreamServedBytesThroughCache() throws Exception {
        assertArrayEquals(new byte[] {1, 2, 3}, Ubee.requestRetailImage(app, "r1", 1).readAllBytes());
        assertArrayEquals(new byte[] {4, 5}, Ubee.requestRetailImageThumbNail(app, "r1", 1).readAllBytes());
        assertEquals("<svg/>", new String(Ubee.requestMapImage(app, "r1", "m1", 1).readAllBytes(), "UTF-8"));
        // Request count after the three first loads, the baseline for the cache checks.
        int requests = server.getRequests().size();
        // a cached image is served again without a request; without the cache it is fetched
        assertArrayEquals(new byte[] {1, 2, 3}, Ubee.requestRetailImage(app, "r1", 1).readAllBytes());
        // Unchanged: the second load of r1's image came from the cache.
        assertEquals(requests, server.getRequests().size());
        // The false argument skips the cache, adding exactly one request.
        assertArrayEquals(new byte[] {1, 2, 3}, Ubee.requestRetailImage(app, "r1", 1, false).readAllBytes());
        assertEquals(requests + 1, server.getRequests().size());
    }

    @Test
    public void webImagesShowAtServedSizeAndComeBackFromDisk() throws Exception {
        // A set-up activity, so the WebImageViews added to its layout are attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);
        // Width and height pairs; each image is served at its size and its view must show a bitmap
        // of that size.
        int[][] sizes = {{40, 30}, {64, 64}, {20, 50}};
        WebImageView[] views = new WebImageView[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // Names img0 to img2 match the URLs given to the views below.
            server.setAdsImage("img" + i + ".png", png(sizes[i][0], sizes[i][1]));
            views[i] = new WebImageView(activity);
            layout.addView(views[i]);
            // as an ad's view loads it: the url is the image's id too
            views[i].setImageUrl("https://ads.example:443/api/v2/images/img" + i + ".png");
        }
        // Checked only after all three are set, so their loads may run at the same time.
        for (int i = 0; i < sizes.length; i++) {
            assertShows(views[i], sizes[i]);
        }
        // once the memory cache has let them go, an image comes from disk with no new request
        int requests = server.getRequests().size();
        // Dropping the memory cache singleton makes the next load look on disk.
        ReflectionHelpers.setStaticField(ImageMemoryCache.class, "instance", null);
        WebImageView again = new WebImageView(activity);
        layout.addView(again);
        again.setImageUrl("https://ads.example:443/api/v2/images/img1.png");
        assertShows(again, sizes[1]);
        // No new request: img1 was read back from disk.
        assertEquals(requests, server.getRequests().size());
        // a view hidden by a load without placeholder shows a cached image set while that load runs
        WebImageView hidden = new WebImageView(activity);
        layout.addView(hidden);
        // Two loads back to back on one view; it must end visible, showing img1, the later one.
        hidden.setImageUrl("https://ads.example:443/api/v2/images/img0.png");
        hidden.setImageUrl("https://ads.example:443/api/v2/images/img1.png");
        assertShows(hidden, sizes[1]);
    }

    private static void assertShows(final WebImageView view, int[] size) throws Exception {
        // Waits for a visible view holding a bitmap, since a running load may hide it.
        await(() -> view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable);
        // Comparing both sides keeps one of the three images from passing for another.
        assertEquals(size[0], ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(size[1], ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void unknownRetailIsNullOrThrownAsJavadocSays() throws Exception {
        // maps and images answer null and log the server's retail error
        assertNull(Ubee.requestMaps(app, "unknown"));
        assertNull(Ubee.requestMapImage(app, "unknown", "m1", 1));
        assertNull(Ubee.requestMapImage(app, "r1", "m9", 1));
        List<LogItem> logged = ShadowLog.getLogsForTag("UbeeAPI");
        // The first log's message is the server's error key.
        assertEquals("retail.not_found", logged.get(0).throwable.getMessage());
        // The later calls log other exception types: MappingErrorHandler for the unknown retail's
        // image, RetailMapsException for the unknown map.
        assertTrue(logged.get(1).throwable instanceof MappingErrorHandler);
        assertTrue(logged.get(2).throwable instanceof RetailMapsException);
        // retails and nearest retails throw it as UbeeAPIException
        try {
            // An unknown retail in the offer's path throws instead of answering null.
            Ubee.requestNearestRetailsByOffer(app, offer("/retails/unknown/near"), 0, 0, 1);
            // Reached only when no exception was thrown.
            fail();
        } catch (UbeeAPIException e) {
            assertTrue(e.getCause() instanceof MappingErrorHandler);
        }
    }

    /**
     * Builds a NATIVE_OFFER Ad whose template keeps the lat, lng and limit placeholders.
     */
    private static Ad offer(String path) throws Exception {
        NativeAd ad = new NativeAd(new JSONObject().put("id", "o1")
                .put("nearest_retails_url", "https://ads.example:443/api/v2" + path + "?lat={lat}&lng={lng}&limit={limit}"));
        ad.setAdType(AdType.NATIVE_OFFER);
        return ad.toAd();
    }
}
