package in.ubee.api.ads.feed;

import in.ubee.api.ads.AdError;
import in.ubee.api.models.Ad;

/**
 * All callbacks do nothing by default, so subclasses override only the ones they need.
 */
public abstract class AdFeedListener {

    public void onPageLoaded(int pageNumber) {
    }

    public void onAdError(AdError adError) {
    }

    /**
     * You can block default ad click behaviour by returning true
     *
     * @param ad
     * @return if true, ad click will be performed by developer. If false, default ad click behaviour is performed.
     */
    public boolean onAdClick(Ad ad) {
        return false;
    }

}
