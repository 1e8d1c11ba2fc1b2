package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every ad model, built from the ad JSON the server answers to /ad_for. The JSON is kept
 * as text, so the model stays Serializable (it travels in Intents and Bundles), and values are
 * read from it by key.
 * <p>
 * Ad JSON (one object; keys as read by the getters):
 * <pre>
 * id                      (string, required)   getId()
 * click_url               (url)                getClickUrl(): reported on a click (deeplink path)
 * validation_url          (url)                getValidationUrl(): reported once the ad was seen
 * visualization_url       (url)                getVisualizationUrl()
 * back_to_application_url (url, optional)      getBackToApplicationUrl(): reported with "duration"
 * content_urls            ({key: url})         getContentUrl(key): the page a clicked key opens
 * deeplinks               ({key: uri})         getDeeplink(key): tried before the content url
 * html_url                (url)                display ads (banner, interstitial): the ad page
 * title, ad_text, highlight_text, button_text, offer_text, exp, iurl, icon_url
 *                                              native/notification texts and image urls
 * ad_url, content_key                          notification ads: web page, key of its content url
 * nearest_retails_url     (url template)       Ad.getNearestRetailsUrl() of native offers
 * config                  ({next_notification, trusted}, optional) read by AdRequestTask
 * </pre>
 * A clicked key is the "key" query parameter of a link in the ad page.
 */
public abstract class AdModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String json;
    private transient JSONObject object;
    private AdType adType;
    private long timestamp;

    protected AdModel(JSONObject json) throws InvalidMappingException {
        try {
            json.getString("id");
        } catch (JSONException e) {
            throw new InvalidMappingException("Invalid json mapping for advertisement", e);
        }
        this.json = json.toString();
        this.object = json;
    }

    private JSONObject json() {
        if (object == null) {
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                // the text was written from a valid object
                throw new IllegalStateException(e);
            }
        }
        return object;
    }

    /**
     * @return the raw value of the given key, or null if the ad has none
     */
    public String getValue(String key) {
        return json().isNull(key) ? null : json().optString(key);
    }

    private String getValue(String map, String key) {
        JSONObject values = json().optJSONObject(map);
        return values == null || key == null || values.isNull(key) ? null : values.optString(key);
    }

    public String getId() {
        return getValue("id");
    }

    public String getClickUrl() {
        return getValue("click_url");
    }

    public String getValidationUrl() {
        return getValue("validation_url");
    }

    public String getVisualizationUrl() {
        return getValue("visualization_url");
    }

    public String getBackToApplicationUrl() {
        return getValue("back_to_application_url");
    }

    /**
     * Callers also pass the click url itself as the key (AdContentView.performAdClick,
     * NotificationAdsCallbackManager), so a key with no entry is opened as it is.
     */
    public String getContentUrl(String key) {
        String url = getValue("content_urls", key);
        return url != null ? url : key;
    }

    public String getDeeplink(String key) {
        return getValue("deeplinks", key);
    }

    public AdType getAdType() {
        return adType;
    }

    public AdType getType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return a copy of the ad JSON this model was built from
     */
    public JSONObject parseToJSON() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
