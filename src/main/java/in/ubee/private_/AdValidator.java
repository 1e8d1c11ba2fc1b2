/*
 * Checks that ad models for native, notification and display placements carry the fields their
 * type needs, and that an AdView's layout holds the child views its type needs. Each public method
 * runs its checks inside one try block and turns any IllegalArgumentException or
 * NullPointerException into AdvertisementException for ad models, or into
 * AdvertisementRequestException for views. The shared base checks run before any type-specific
 * ones.
 */
package in.ubee.private_;

import android.view.View;

import in.ubee.android.R;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.AdView;
import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.DisplayAd;
import in.ubee.api.models.NativeAd;
import in.ubee.api.models.NotificationAd;
import in.ubee.api.ui.views.WebImageView;

public final class AdValidator extends ArgumentValidator
{
    /**
     * The native types need different fields: NATIVE_LARGE needs image and icon URLs plus
     * description and highlight text, while NATIVE_SMALL and NATIVE_OFFER need only the image URL.
     * Every native type needs a title.
     */
    public static void validateNativeAd(NativeAd ad) throws AdvertisementException
    {
        try {
            validateBaseAd(ad);
            AdType type = ad.getType();
            checkNotEmpty(ad.getTitle(), "Ad title");
            // A null type would make this switch throw NullPointerException, and the catch below
            // wraps that as well.
            switch (type) {
                case NATIVE_LARGE:
                    checkNotNull(ad.getImageUrl(), "Native ad image url");
                    checkNotNull(ad.getIconUrl(), "Native ad icon url");
                    checkNotEmpty(ad.getDescription(), "Native ad description");
                    checkNotEmpty(ad.getHighlightText(), "Native ad highlight text");
                    break;

                case NATIVE_SMALL:
                case NATIVE_OFFER:
                    checkNotNull(ad.getImageUrl(), "Native ad icon url");
                    break;

                // Any type outside the three native cases is rejected here, such as a display type
                // passed in by mistake.
                default:
                    throw new IllegalArgumentException("Native ad type invalid/missing on validation case) " + type.getValue());
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementException("Invalid native ad validation: " + e.toString(), e);
        }
    }

    public static void validateNotificationAd(NotificationAd ad) throws AdvertisementException
    {
        try {
            validateBaseAd(ad);
            AdType type = ad.getType();
            // Whether a type counts as a notification is taken from its isNotification flag, not
            // from a list of cases.
            if (!type.isNotification()) {
                throw new IllegalArgumentException("Notification ad type invalid/missing on validation case) " + type.getValue());
            }
            checkNotEmpty(ad.getTitle(), "Ad title");
            checkNotNull(ad.getImageUrl(), "Notification ad image url");
            checkNotEmpty(ad.getDescription(), "Notification ad description");
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementException("Invalid native ad validation: " + e.toString(), e);
        }
    }

    public static void validateDisplayAd(DisplayAd ad) throws AdvertisementException
    {
        try {
            validateBaseAd(ad);
            AdType type = ad.getType();
            // Same approach using isDisplay; beyond the base fields only the HTML URL is required,
            // so display ads need no title or image.
            if (!type.isDisplay()) {
                throw new IllegalArgumentException("Display ad type invalid/missing on validation case) " + type.getValue());
            }
            checkNotNull(ad.getHtmlUrl(), "Display html url");
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementException("Invalid native ad validation: " + e.toString(), e);
        }
    }

    /**
     * Has no catch of its own, so exceptions from these checks reach the public caller's catch and
     * are wrapped there. The ad itself is checked before any getter is called on it.
     */
    private static void validateBaseAd(AdModel ad)
    {
        checkNotNull(ad, "Ad");
        checkNotEmpty(ad.getId(), "Ad id");
        checkNotNull(ad.getClickUrl(), "Ad click url");
        checkNotNull(ad.getVisualizationUrl(), "Ad visualization url");
        checkNotNull(ad.getType(), "Ad type invalid");
    }

    /**
     * Finds child views by resource id inside the AdView, so it tests the inflated layout and not
     * any ad data.
     */
    public static void validateAdView(AdView adView) throws AdvertisementRequestException
    {
        try {
            checkNotNull(adView, "Advertisement View");
            checkNotNull(adView.getType(), "AdType");
            switch (adView.getType()) {
                case NATIVE_LARGE:
                    checkNotNull(adView.findViewById(R.id.ub_image), "NativeAd View Content ImageView");
                    checkNotNull(adView.findViewById(R.id.ub_icon), "NativeAd View Icon ImageView");
                    checkNotNull(adView.findViewById(R.id.ub_title), "NativeAd View Title TextView");
                    checkNotNull(adView.findViewById(R.id.ub_description), "NativeAd View Description TextView");
                    checkNotNull(adView.findViewById(R.id.ub_highlight), "NativeAd View Highlight TextView");
                    checkNotNull(adView.findViewById(R.id.ub_button), "NativeAd View Button View");
                    // Only the image slots must be WebImageView; the text and button views only
                    // have to be present.
                    validateImageView(adView.findViewById(R.id.ub_icon));
                    validateImageView(adView.findViewById(R.id.ub_image));
                    break;

                case NATIVE_SMALL:
                    checkNotNull(adView.findViewById(R.id.ub_title), "NativeAd View Title TextView");
                    checkNotNull(adView.findViewById(R.id.ub_image), "NativeAd View Content ImageView");
                    checkNotNull(adView.findViewById(R.id.ub_button), "NativeAd View Button View");
                    validateImageView(adView.findViewById(R.id.ub_image));
                    break;

                case NATIVE_OFFER:
                    checkNotNull(adView.findViewById(R.id.ub_image), "NativeAd View Content ImageView");
                    checkNotNull(adView.findViewById(R.id.ub_offer), "NativeAd View Offer TextView");
                    checkNotNull(adView.findViewById(R.id.ub_expiration), "NativeAd View Expiration TextView");
                    checkNotNull(adView.findViewById(R.id.ub_title), "NativeAd View Title TextView");
                    validateImageView(adView.findViewById(R.id.ub_image));
                    break;

                // Display and smart banner types need no particular child views, so they pass
                // without any lookups.
                case DISPLAY_BANNER_LARGE:
                case DISPLAY_FULLSCREEN:
                case DISPLAY_FULLSCREEN_LANDSCAPE:
                case DISPLAY_BANNER_FULL_IAB:
                case DISPLAY_BANNER_SMALL:
                case DISPLAY_BANNER_SMALL_LANDSCAPE:
                case DISPLAY_BANNER_TABLET:
                case DISPLAY_FULLSCREEN_TABLET:
                case DISPLAY_FULLSCREEN_TABLET_LANDSCAPE:
                case DISPLAY_TILE:
                case SMART_BANNER:
                    break;

                // Any type not listed above fails the request, including an enum value added
                // later.
                default:
                    throw new IllegalArgumentException("Invalid advertisement type received");
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new AdvertisementRequestException("Advertisement request has failed: " + e.toString(), e);
        }
    }

    /**
     * instanceof is also false for null, so a null view fails with this message too. Any view that
     * is not a WebImageView or a subclass, such as a plain ImageView, makes the whole AdView check
     * fail.
     */
    private static void validateImageView(View view)
    {
        if (!(view instanceof WebImageView)) {
            throw new IllegalArgumentException("Invalid image view type. Must be a subclass of " + WebImageView.class.getCanonicalName());
        }
    }
}
