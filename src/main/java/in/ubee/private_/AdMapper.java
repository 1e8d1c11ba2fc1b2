package in.ubee.private_;

import in.ubee.api.ads.AdType;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.DisplayAd;
import in.ubee.api.models.NativeAd;
import in.ubee.api.models.NotificationAd;
import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONObject;

public final class AdMapper {

    /**
     * Assure the parse of json object to {@link AdModel} and processing
     * returned object accoring to adType.
     * It runs in current thread to get call asynchronously - wrap invocation
     * in the {@link java.util.concurrent.Callable}
     * @param ad json object to map
     * @param adType adType of the loaded ad
     * @return ad model
     */
    public static AdModel mapAd(JSONObject ad, AdType adType) throws InvalidMappingException {
        try {
            AdModel result;
            if (adType.isDisplay()) {
                DisplayAd displayAd = new DisplayAd(ad);
                displayAd.setAdType(adType);
                displayAd.setTimestamp(System.currentTimeMillis());
                AdValidator.validateDisplayAd(displayAd);
                result = displayAd;
            } else if (adType.isNative()) {
                NativeAd nativeAd = new NativeAd(ad);
                nativeAd.setAdType(adType);
                nativeAd.setTimestamp(System.currentTimeMillis());
                AdValidator.validateNativeAd(nativeAd);
                result = nativeAd;
            } else if (adType.isNotification()) {
                NotificationAd notificationAd = new NotificationAd(ad);
                notificationAd.setAdType(adType);
                notificationAd.setTimestamp(System.currentTimeMillis());
                AdValidator.validateNotificationAd(notificationAd);
                result = notificationAd;
            } else {
                throw new InvalidMappingException("Unsupported AdType received: " + adType);
            }
            return result;
        } catch (AdvertisementException e) {
            throw new InvalidMappingException(e.getMessage(), e);
        }
    }

    /**
     * Map ad to {@link Ad} if the settings are trusted
     * @param ad input ad model
     * @param settings
     * @return content of the native ad, or null
     */
    public static Ad getAdContent(AdModel ad, NotificationSettings settings) {
        try {
            if (ad != null) {
                if (settings != null && settings.isTrusted()) {
                    if (ad.getAdType().isNative()) {
                        return ((NativeAd) ad).toAd();
                    }
                } else {
                    AdLog.error("You don't have access for the advertisement content");
                }
            }
        } catch (InvalidMappingException e) {
            AdLog.error(e.toString());
        }
        return null;
    }
}
