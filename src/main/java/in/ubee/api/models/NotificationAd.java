package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONObject;

/**
 * Notification ad: title, text and image of the notification, and the page its content key opens.
 */
public class NotificationAd extends AdModel {

    private static final long serialVersionUID = 1L;

    public NotificationAd(JSONObject json) throws InvalidMappingException {
        super(json);
    }

    public NotificationAd(JSONObject json, AdType type) throws InvalidMappingException {
        this(json);
        setAdType(type);
    }

    public String getTitle() {
        return getValue("title");
    }

    public String getDescription() {
        return getValue("ad_text");
    }

    public String getImageUrl() {
        return getValue("iurl");
    }

    /**
     * The image's url is its identifier too (as in WebImageView).
     */
    public String getImageId() {
        return getImageUrl();
    }

    public String getAdUrl() {
        return getValue("ad_url");
    }

    public String getContentKey() {
        return getValue("content_key");
    }

    public String buildUrl(String key) {
        return getContentUrl(key);
    }
}
