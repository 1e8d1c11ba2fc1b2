/*
 * Gathers one visit's retail id, optional Android address and RetailData into the JSON that is
 * uploaded. The application tag is set before parseToJSON is called.
 */
package in.ubee.api.models;

import in.ubee.models.Address;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.RetailData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retail data of one visit as it is uploaded: the retail, where the visit was, the data and the
 * tag that identifies the application.
 */
public class RetailPayload {

    private final String retailId;
    private final android.location.Address address;
    private final RetailData retailData;
    /**
     * Set once when the payload is created, so "ts" is the creation time, not the upload time.
     */
    private final long timestamp = System.currentTimeMillis();
    private String tag;

    public RetailPayload(String retailId, android.location.Address address, RetailData retailData) {
        this.retailId = retailId;
        this.address = address;
        this.retailData = retailData;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject parseToJSON() throws JSONException {
        // put with a null value drops the key, so "tag" appears only after setTag was called.
        JSONObject json = new JSONObject().put("tag", tag).put("retail_id", retailId).put("ts", timestamp)
                .put("data", retailData.parseToJSON());
        if (address != null) {
            try {
                json.put("address", new Address(address).parseToJSON());
            } catch (InvalidMappingException e) {
                throw new JSONException(e.getMessage());
            }
        }
        return json;
    }
}
