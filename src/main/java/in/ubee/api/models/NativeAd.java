package in.ubee.api.models;

import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONObject;

/**
 * Native ad: texts and images that the app's own layout shows. The keys are the ones
 * AdContentView uses for the matching child views.
 */
public class NativeAd extends AdModel {

    private static final long serialVersionUID = 1L;

    public NativeAd(JSONObject json) throws InvalidMappingException {
        super(json);
    }

    public String getTitle() {
        return getValue("title");
    }

    public String getDescription() {
        return getValue("ad_text");
    }

    public String getHighlightText() {
        return getValue("highlight_text");
    }

    public String getButtonText() {
        return getValue("button_text");
    }

    public String getOfferText() {
        return getValue("offer_text");
    }

    public String getExpiration() {
        return getValue("exp");
    }

    public String getImageUrl() {
        return getValue("iurl");
    }

    public String getIconUrl() {
        return getValue("icon_url");
    }

    public Ad toAd() throws InvalidMappingException {
        return new Ad(this);
    }
}
