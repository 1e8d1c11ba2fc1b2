package in.ubee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.privivia.sdm.presentation.MainActivity;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.communication.exception.UnauthorizedException;
import in.ubee.models.Category;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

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
        Robolectric.buildActivity(MainActivity.class).setup();
        // the instance is stored only when the constructor returned; an exception leaves it null
        assertTrue(UbeeApi.isReady());
        assertTrue(UbeeApi.isAuthorized());
        assertTrue(ShadowLog.getLogsForTag("UbeeAPI").isEmpty());
        // the configurations it loads are fetched from the server
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && server.getRequests().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertTrue(server.getRequests().contains("GET s3.amazonaws.com /mobile-api/Android/v1.6/Config/scan.conf"));
        assertTrue(server.getRequests().contains("GET s3.amazonaws.com /mobile-api/Android/v1.6/Config/service.conf"));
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

    private void init(String adsSecret) {
        UbeeOptions options = UbeeOptions.getInstance(app);
        options.setAdsKey(ADS_KEY, adsSecret);
        Ubee.init(app, options);
    }
}
