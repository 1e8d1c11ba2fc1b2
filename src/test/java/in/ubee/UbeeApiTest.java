package in.ubee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.privivia.sdm.presentation.MainActivity;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.communication.exception.UnauthorizedException;
import in.ubee.models.Category;
import in.ubee.private_.LocationScanConfig;
import in.ubee.private_.ScanConfig;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Ubee.init, a call with the ads token and a refused secret, against the in.ubee stand-in. */
public class UbeeApiTest extends UbeeAdsTestSupport {

    // the ads key and secret MainActivity.initAds() configures
    private static final String ADS_KEY = "YOUR_UBEE_APP_ID";
    private static final String ADS_SECRET = "YOUR_UBEE_APP_SECRET";

    @Before
    public void serverData() {
        server.addClient(ADS_KEY, ADS_SECRET);
        server.setCategories("[{\"id\":7,\"name\":\"Sports\"},{\"id\":3,\"name\":\"Food\"}]");
    }

    @Test
    public void mainActivityInitRunsWholeUbeeApiConstructor() throws Exception {
        server.setConfig("scan", "{\"self_update_time\":86400000,\"gps_scan_timeout\":45000}");
        server.setConfig("location", "{\"self_update_time\":86400000,\"threshold_for_location_failures\":3}");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the instance is stored only when the constructor returned; an exception leaves it null
        assertTrue(UbeeApi.isReady());
        assertTrue(UbeeApi.isAuthorized());
        assertTrue(ShadowLog.getLogsForTag("UbeeAPI").isEmpty());
        // the configurations it loads are fetched from the server, and each is kept under its own name
        // the update thread sets the fields before it stores them, so wait for what is stored
        await(() -> server.getRequests().size() == 3 && stored("ScanConfig").contains("\"gps_scan_timeout\":45000")
                && stored("LocationScanConfig").contains("\"threshold_for_location_failures\":3"));
        assertTrue(server.getRequests().contains("GET s3.amazonaws.com /mobile-api/Android/v1.6/Config/service.conf"));
        ReflectionHelpers.setStaticField(ScanConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationScanConfig.class, "instance", null);
        assertEquals(45000, ScanConfig.getInstance(app).getGpsScanTimeout());
        assertEquals(3, LocationScanConfig.getInstance(app).getThresholdForLocationFailures());
    }

    @Test
    public void categoriesUseTokenGrantedForAdsKey() throws Exception {
        init(ADS_SECRET);
        List<Category> categories = Ubee.requestAdvertisementsCategories(app, new Locale("pt", "BR"));
        assertEquals("Food", categories.get(0).getName());
        assertEquals("Sports", categories.get(1).getName());
        assertEquals("[POST ads.example /api/v2/oauth/token, POST ads.example /api/v2/categories]", server.getRequests().toString());
        // the granted token is kept: the next call asks no new one
        Ubee.requestAdvertisementsCategories(app, null);
        assertEquals(3, server.getRequests().size());
    }

    @Test
    public void wrongSecretEndsInUnauthorizedHandling() throws Exception {
        init("wrong secret");
        assertNull(Ubee.requestAdvertisementsCategories(app, null));
        assertEquals("[POST ads.example /api/v2/oauth/token]", server.getRequests().toString());
        Throwable logged = ShadowLog.getLogsForTag("UbeeAPI").get(0).throwable;
        assertTrue(String.valueOf(logged), logged instanceof UnauthorizedException);
        assertNull(UbeeApi.getInstance(app).getAdsAuth().getAccessToken());
    }

    private String stored(String configName) {
        return String.valueOf(app.getSharedPreferences("in.ubee.models.util.ModelBase", 0).getString(configName, null));
    }

    private void init(String adsSecret) {
        UbeeOptions options = UbeeOptions.getInstance(app);
        options.setAdsKey(ADS_KEY, adsSecret);
        Ubee.init(app, options);
    }
}
