/*
 * Display ad model whose page url comes from the ad JSON's "html_url" through WebAdModel, so
 * getUrl and getHtmlUrl return the same value.
 */
package in.ubee.api.models;

import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONObject;

/**
 * Display (HTML) ad: banners, tiles and fullscreen ads.
 */
public class DisplayAd extends WebAdModel {

    private static final long serialVersionUID = 1L;

    public DisplayAd(JSONObject json) throws InvalidMappingException {
        super(json);
    }

    public String getUrl() {
        return getContentUrl();
    }

    public String getHtmlUrl() {
        return getContentUrl();
    }
}
