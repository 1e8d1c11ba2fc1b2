package in.ubee.private_;

import android.content.Context;
import android.location.Address;

import in.ubee.api.UbeeApi;
import in.ubee.api.models.RetailPayload;
import in.ubee.resources.exception.UbeeException;

/**
 * Uploads the data of a visit to a retail, tagged with the application's key.
 */
public final class RetailDataUploader {

    private RetailDataUploader() {
    }

    public static void upload(Context context, String retailId, Address address, RetailData retailData) throws UbeeException {
        ArgumentValidator.checkNotEmpty(retailId, "Retail Id");
        ArgumentValidator.checkNotNull(retailData, "Retail Data");
        UbeeApi.getInstance(context).sendRetailData(new RetailPayload(retailId, address, retailData));
    }
}
