package in.ubee.resources.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdErrorHandler;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.exception.AdvertisementsUnavailableException;
import in.ubee.communication.exception.NetworkException;
import in.ubee.models.exceptions.MappingErrorHandler;
import in.ubee.models.exceptions.RetailMapsException;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server error codes, dispatched by prefix to the handlers UbeeApi registers, in its order. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeMappingTest {

    private static UbeeException handle(String body) {
        ErrorHandlerManager manager = new ErrorHandlerManager();
        manager.addErrorHandler(MappingErrorHandler.ERROR_HANDLER);
        manager.addErrorHandler(RetailMapsException.ERROR_HANDLER);
        manager.addErrorHandler(ApplicationException.ERROR_HANDLER);
        manager.addErrorHandler(AdvertisementException.ERROR_HANDLER);
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 400, "Bad Request");
        response.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        response.setHeader("Content-Type", "application/json");
        try {
            manager.responseHandler(new NetworkException(response, "https://ads.example/api/v2/ad_for"));
        } catch (UbeeException e) {
            return e;
        }
        throw new AssertionError("responseHandler returned");
    }

    @Test
    public void advertisementCodes() throws Exception {
        UbeeException noFill = handle("{\"errors\":[\"advertisement.unavailable\"],\"config\":{\"trusted\":true}}");
        assertSame(AdvertisementsUnavailableException.class, noFill.getClass());
        assertEquals(true, noFill.getExtras().getJSONObject("config").getBoolean("trusted"));
        assertSame(AdError.NO_FILL, AdErrorHandler.toAdError(RuntimeEnvironment.getApplication(), noFill, false));

        UbeeException other = handle("{\"errors\":[\"advertisement.invalid_type\"]}");
        assertSame(AdvertisementException.class, other.getClass());
        assertEquals("advertisement.invalid_type", other.getMessage());
    }
}
