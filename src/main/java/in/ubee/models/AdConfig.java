package in.ubee.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad configuration the server last handed out (the "config" object of its ad responses). Each
 * ad request carries it back under "config".
 */
public final class AdConfig {

    private final JSONObject config;

    public AdConfig(JSONObject config) {
        this.config = config;
    }

    public void appendTo(JSONObject params) throws JSONException {
        params.put("config", config);
    }

    /**
     * @return the configuration as given, e.g. to be stored
     */
    public JSONObject toJSON() {
        return config;
    }
}
