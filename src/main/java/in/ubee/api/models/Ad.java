/*
 * Wraps an AdModel and answers from it whether it is a native offer and its "nearest_retails_url"
 * value; serializing an Ad also requires a serializable model.
 */
package in.ubee.api.models;

import in.ubee.api.ads.AdType;

import java.io.Serializable;

/**
 * Public wrapper of a native ad's content.
 */
public class Ad implements Serializable {

    private static final long serialVersionUID = 1L;

    private final AdModel data;

    public Ad(AdModel data) {
        this.data = data;
    }

    public AdModel getData() {
        return data;
    }

    public boolean isOffer() {
        return data.getAdType() == AdType.NATIVE_OFFER;
    }

    public String getNearestRetailsUrl() {
        return data.getValue("nearest_retails_url");
    }
}
