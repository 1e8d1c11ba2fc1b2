package in.ubee.private_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom data of a user's visit to a retail, as key/value pairs.
 */
public class RetailData {

    private final JSONObject values = new JSONObject();

    public RetailData put(String key, Object value) throws JSONException {
        values.put(key, value);
        return this;
    }

    public JSONObject parseToJSON() throws JSONException {
        return new JSONObject(values.toString());
    }
}
