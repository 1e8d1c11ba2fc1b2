package in.ubee.api.models;

import in.ubee.api.ads.AdType;
import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONObject;

/**
 * An ad whose content is a web page, shown in a web view of the ad type's size.
 */
public abstract class WebAdModel extends AdModel {

    private static final long serialVersionUID = 1L;

    protected WebAdModel(JSONObject json) throws InvalidMappingException {
        super(json);
    }

    public String getContentUrl() {
        return getValue("html_url");
    }

    public AdType getSize() {
        return getAdType();
    }
}
