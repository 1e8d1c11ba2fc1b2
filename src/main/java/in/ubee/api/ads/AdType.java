package in.ubee.api.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains all types of advertisements which are current supported by SDK,
 * like native advertisement, display, notification and so on. <br>
 * <p>
 * This class contains some extra methods for calculating ad sizes according
 * to the current density and other utility methods. 
 */
public enum AdType {
    /**
     * -1 marks a type with no fixed size. getBySize and getByValue never return these types.
     */
    NATIVE_LARGE("native_large_list", -1, -1),

    NATIVE_SMALL("native_small_list", -1, -1),

    NATIVE_OFFER("native_offer_list", -1, -1),

    /**
     * The string is the "type" value used in JSON. Width and height are in dp.
     */
    DISPLAY_BANNER_SMALL("display_small", 320, 50),

    DISPLAY_BANNER_SMALL_LANDSCAPE("display_small_landscape", 480, 32),

    DISPLAY_BANNER_FULL_IAB("display_full_iab", 468, 60),

    DISPLAY_BANNER_LARGE("display_large", 320, 100),

    DISPLAY_BANNER_TABLET("display_tablet", 728, 90),

    DISPLAY_FULLSCREEN("display_full_screen", 320, 480),

    DISPLAY_FULLSCREEN_LANDSCAPE("display_full_screen_landscape", 480, 320),

    DISPLAY_FULLSCREEN_TABLET("display_full_screen_tablet", 768, 1024),

    DISPLAY_FULLSCREEN_TABLET_LANDSCAPE("display_full_screen_landscape_tablet", 1024, 768),

    DISPLAY_TILE("display_tile", 240, 240),

    /**
     * Banner whose actual display type is chosen according to the screen size.
     * 
     * @see #getFunctionalAdType(Context)
     */
    SMART_BANNER("smart_banner", -1, -2),

    NOTIFICATION("notification_small", -1, -1);

    /**
     * Example: on a 640 dp tall screen the limit is round(0.15 * 640) = 96, so a smart banner must
     * be less than 96 dp high.
     */
    private static final float SMART_BANNER_HEIGHT_THRESHOLD = .15f; //share of the screen height a smart banner must stay below

    private String value;
    private int width;
    private int height;

    private AdType(String value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the width of ad, considering the resources density that
     * depend on current context and returns its value in pixels.
     * 
     * @param context current context that is used for 
     *        advertisement display
     * @return width in pixels which may be used for 
     *        getting Bitmap images or so on.
     */
    public int getWidthPx(Context context) {
        // Example: 320 dp at density 1.5 gives 480 px. The cast truncates, so 50 dp at 1.33 gives
        // 66 and the -1 size at 1.5 gives -1.
        return (int) (width * DeviceUtils.getDensity(context));
    }

    /**
     * Returns the height of ad, considering the resources density that
     * depend on current context and returns its value in pixels.
     * 
     * @param context current context that is used for 
     *        advertisement display
     * @return height in pixels which may be used for 
     *        getting Bitmap images or so on.
     */
    public int getHeightPx(Context context) {
        return (int) (height * DeviceUtils.getDensity(context));
    }

    /**
     * Returns the width of ad in "DIP" units, independent of the current density. <p>
     * 
     * For a value in pixels the <tt>getWidthPx</tt> method must be used.
     * 
     * @see #getHeightDp()
     * @see #getWidthPx(Context)
     * @see #getHeightPx(Context)
     * 
     * @return width in value which may be used for corresponding display parameters
     */
    public int getWidthDp() {
        return width;
    }

    /**
     * Returns the height of ad in "DIP" units, independent of the current density. <p>
     * 
     * For a value in pixels the <tt>getHeightPx</tt> method must be used.
     * 
     * @see #getHeightPx(Context)
     * @see #getWidthPx(Context)
     * @see #getWidthDp()
     * 
     * @return height in value which may be used for corresponding display parameters
     */
    public int getHeightDp() {
        return height;
    }

    /**
     * Returns the suitable ad type according to the actual sizes of ad, like
     * 320x50, 468x60 or so on
     * 
     * @param width width of showed view
     * @param height height of showed view
     * 
     * @return the AdType if has been found
     */
    public static AdType getBySize(int width, int height) {
        // Only fixed-size display types are matched, and only on exact dp values: 320x50 matches,
        // while 321x50 returns null. The listed sizes are all distinct, so the order of checks
        // does not affect the result.
        if (AdType.DISPLAY_TILE.equals(width, height)) {
            return AdType.DISPLAY_TILE;
        } else if (AdType.DISPLAY_BANNER_FULL_IAB.equals(width, height)) {
            return AdType.DISPLAY_BANNER_FULL_IAB;
        } else if (AdType.DISPLAY_BANNER_SMALL.equals(width, height)) {
            return AdType.DISPLAY_BANNER_SMALL;
        } else if (AdType.DISPLAY_BANNER_SMALL_LANDSCAPE.equals(width, height)) {
            return AdType.DISPLAY_BANNER_SMALL_LANDSCAPE;
        } else if (AdType.DISPLAY_BANNER_LARGE.equals(width, height)) {
            return AdType.DISPLAY_BANNER_LARGE;
        } else if (AdType.DISPLAY_BANNER_TABLET.equals(width, height)) {
            return AdType.DISPLAY_BANNER_TABLET;
        } else if (AdType.DISPLAY_FULLSCREEN.equals(width, height)) {
            return AdType.DISPLAY_FULLSCREEN;
        } else if (AdType.DISPLAY_FULLSCREEN_LANDSCAPE.equals(width, height)) {
            return AdType.DISPLAY_FULLSCREEN_LANDSCAPE;
        } else if (AdType.DISPLAY_FULLSCREEN_TABLET.equals(width, height)) {
            return AdType.DISPLAY_FULLSCREEN_TABLET;
        } else if (AdType.DISPLAY_FULLSCREEN_TABLET_LANDSCAPE.equals(width, height)) {
            return AdType.DISPLAY_FULLSCREEN_TABLET_LANDSCAPE;
        }
        return null;
    }

    /**
     * Returns the suitable ad type according to the given value parameter 
     * 
     * @param value ad type value, like 'display_full_iab'
     * 
     * @return the AdType if has been found
     */
    public static AdType getByValue(String value) {
        // Only display types other than the smart banner are matched. Native, smart banner and
        // notification values, unknown strings and null all return null.
        if (AdType.DISPLAY_TILE.equals(value)) {
            return AdType.DISPLAY_TILE;
        } else if (AdType.DISPLAY_BANNER_FULL_IAB.equals(value)) {
            return AdType.DISPLAY_BANNER_FULL_IAB;
        } else if (AdType.DISPLAY_BANNER_SMALL.equals(value)) {
            return AdType.DISPLAY_BANNER_SMALL;
        } else if (AdType.DISPLAY_BANNER_SMALL_LANDSCAPE.equals(value)) {
            return AdType.DISPLAY_BANNER_SMALL_LANDSCAPE;
        } else if (AdType.DISPLAY_BANNER_LARGE.equals(value)) {
            return AdType.DISPLAY_BANNER_LARGE;
        } else if (AdType.DISPLAY_BANNER_TABLET.equals(value)) {
            return AdType.DISPLAY_BANNER_TABLET;
        } else if (AdType.DISPLAY_FULLSCREEN.equals(value)) {
            return AdType.DISPLAY_FULLSCREEN;
        } else if (AdType.DISPLAY_FULLSCREEN_LANDSCAPE.equals(value)) {
            return AdType.DISPLAY_FULLSCREEN_LANDSCAPE;
        } else if (AdType.DISPLAY_FULLSCREEN_TABLET.equals(value)) {
            return AdType.DISPLAY_FULLSCREEN_TABLET;
        } else if (AdType.DISPLAY_FULLSCREEN_TABLET_LANDSCAPE.equals(value)) {
            return AdType.DISPLAY_FULLSCREEN_TABLET_LANDSCAPE;
        }
        return null;
    }

    /**
     * Returns the AdType from given JSONObject.
     * 
     * @throws InvalidMappingException if the object has no type
     */
    public static AdType fromJSON(JSONObject object) throws InvalidMappingException {
        try {
            // A missing "type" key throws. A present but unrecognised value does not throw and
            // yields null.
            final String val = object.getString("type");
            return getByValue(val);
        } catch (JSONException e) {
            InvalidMappingException ex = new InvalidMappingException("Invalid json mapping for advertisement type");
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        }
    }

    /**
     * Parses the parameters to JSON and returns it.
     * 
     * @param buffer
     * @return JSONObject if provided has been null, a new JSONObject will be created,
     * otherwise - the buffer object will be returned, but backed with new values.
     * 
     * @throws InvalidMappingException if there will be any errors occured in 
     * parsing process
     */
    public JSONObject parseToJSON(JSONObject buffer) throws InvalidMappingException {
        try {
            // A non-null buffer is modified in place and returned.
            if (buffer == null) {
                buffer = new JSONObject();
            }
            buffer.put("type", getValue());
            return buffer;
        } catch (JSONException e) {
            InvalidMappingException ex = new InvalidMappingException("Invalid json mapping for advertisement type");
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        }
    }

    /**
     * Returns string value of ad type.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the functional ad type.
     * Currently, only {@link AdType#SMART_BANNER} is changeable: it is replaced by the
     * largest of {@link AdType#DISPLAY_BANNER_TABLET}, {@link AdType#DISPLAY_BANNER_FULL_IAB}
     * and {@link AdType#DISPLAY_BANNER_SMALL_LANDSCAPE} that fits the screen, or by
     * {@link AdType#DISPLAY_BANNER_SMALL} if none of them fits.
     * Any other type is returned unchanged.
     */
    public AdType getFunctionalAdType(Context context) {
        if (this == SMART_BANNER) {
            // Candidates are tried from largest to smallest, and the first fit wins. On a 360x640
            // dp screen, all three candidates are wider than 360, so the result is
            // DISPLAY_BANNER_SMALL. On a 640x360 dp screen the height limit is 54, so IAB (60
            // high) fails and DISPLAY_BANNER_SMALL_LANDSCAPE (480x32) fits. On an 800x1280 dp
            // screen the limit is 192, so DISPLAY_BANNER_TABLET fits.
            Point currentRes = DeviceUtils.getScreenSizeDp(context);
            if (isBannerFitToScreen(currentRes, DISPLAY_BANNER_TABLET)) {
                return DISPLAY_BANNER_TABLET;
            } else if (isBannerFitToScreen(currentRes, DISPLAY_BANNER_FULL_IAB)) {
                return DISPLAY_BANNER_FULL_IAB;
            } else if (isBannerFitToScreen(currentRes, DISPLAY_BANNER_SMALL_LANDSCAPE)) {
                return DISPLAY_BANNER_SMALL_LANDSCAPE;
            } else {
                return DISPLAY_BANNER_SMALL;
            }
        }
        return this;
    }

    //a banner fits if it is not wider than the screen and stays below the height threshold
    private static boolean isBannerFitToScreen(Point contextDimens, AdType type) {
        // Width may equal the screen width, but height must be strictly below the rounded limit.
        // On a 400 dp tall screen the limit is round(60.0) = 60, so a 60 dp banner does not fit.
        return type.getWidthDp() <= contextDimens.x && type.getHeightDp() < Math.round(SMART_BANNER_HEIGHT_THRESHOLD * contextDimens.y);
    }

    /**
     * Returns current type of fullscreen ad, depending on current screen resources.
     * You will get one of the types {@link AdType#DISPLAY_FULLSCREEN},
     *  {@link AdType#DISPLAY_FULLSCREEN_LANDSCAPE}, 
     *  {@link AdType#DISPLAY_FULLSCREEN_TABLET}, {@link AdType#DISPLAY_FULLSCREEN_TABLET_LANDSCAPE}
     *  according to orientation and screen size.
     *  
     * @param orientation screen orientation, as in {@link Configuration#orientation}
     */
    public static AdType getFullscreenType(Context context, int orientation) {
        // Any orientation other than portrait, including undefined, gets a landscape type.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFullScreenAdFitToDisplay(context, DISPLAY_FULLSCREEN_TABLET)) {
                return DISPLAY_FULLSCREEN_TABLET;
            } else {
                return DISPLAY_FULLSCREEN;
            }
        } else {
            if (isFullScreenAdFitToDisplay(context, DISPLAY_FULLSCREEN_TABLET_LANDSCAPE)) {
                return DISPLAY_FULLSCREEN_TABLET_LANDSCAPE;
            } else {
                return DISPLAY_FULLSCREEN_LANDSCAPE;
            }
        }
    }

    private static boolean isFullScreenAdFitToDisplay(Context context, AdType type) {
        // This check is in pixels. At density 2, the 768x1024 dp tablet type needs a screen of at
        // least 1536x2048 px.
        Point screenSize = DeviceUtils.getScreenSizePx(context);
        return type.getWidthPx(context) <= screenSize.x && type.getHeightPx(context) <= screenSize.y;
    }

    /**
     * Checks if current advertisement is of Display type, which covers
     * banners, tiles, fullscreen ads and the smart banner.
     */
    public boolean isDisplay() {
        switch (this) {
        case DISPLAY_TILE:
        case DISPLAY_BANNER_FULL_IAB:
        case DISPLAY_BANNER_SMALL:
        case DISPLAY_BANNER_SMALL_LANDSCAPE:
        case DISPLAY_BANNER_LARGE:
        case DISPLAY_FULLSCREEN:
        case DISPLAY_FULLSCREEN_LANDSCAPE:
        case DISPLAY_FULLSCREEN_TABLET:
        case DISPLAY_FULLSCREEN_TABLET_LANDSCAPE:
        case DISPLAY_BANNER_TABLET:
        case SMART_BANNER:
            return true;
        default:
            return false;
        }
    }

    /**
     * Checks if current advertisement type is related to 
     * advertisements of native type.
     */
    public boolean isNative() {
        switch (this) {
        case NATIVE_OFFER:
        case NATIVE_LARGE:
        case NATIVE_SMALL:
            return true;
        default:
            return false;
        }
    }

    /**
     * Checks if current advertisement is suitable for full screen application view.
     */
    public boolean isFullScreen() {
        switch (this) {
        case DISPLAY_FULLSCREEN:
        case DISPLAY_FULLSCREEN_LANDSCAPE:
        case DISPLAY_FULLSCREEN_TABLET:
        case DISPLAY_FULLSCREEN_TABLET_LANDSCAPE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Checks if current advertisement type is related to 
     * advertisements of notification type.
     */
    public boolean isNotification() {
        switch (this) {
        case NOTIFICATION:
            return true;
        default:
            return false;
        }
    }

    private boolean equals(int width, int height) {
        return getWidthDp() == width && getHeightDp() == height;
    }

    private boolean equals(String value) {
        return getValue().equals(value);
    }

    /**
     * Returns the unique id of the ad type, which is equals to
     * "type" + getValue() result. 
     */
    public String getUniqueId() {
        // Example: DISPLAY_BANNER_SMALL gives "typedisplay_small", with no separator.
        return "type" + value;
    }

    @Override
    public String toString() {
        // Example: "display_small_320x50". Types without a fixed size print like
        // "smart_banner_-1x-2".
        return value + "_" + getWidthDp() + "x" + getHeightDp();
    }

    public static AdType getByAttr(int adType) {
        AdType type;
        // These numbers follow their own order, not the declaration order, so ordinal() cannot
        // replace this switch. NOTIFICATION has no number, and any value outside 0 to 13 gives
        // null.
        switch (adType) {
        case 0:
            type = SMART_BANNER;
            break;
        case 1:
            type = NATIVE_SMALL;
            break;
        case 2:
            type = NATIVE_LARGE;
            break;
        case 3:
            type = NATIVE_OFFER;
            break;
        case 4:
            type = DISPLAY_BANNER_SMALL;
            break;
        case 5:
            type = DISPLAY_BANNER_SMALL_LANDSCAPE;
            break;
        case 6:
            type = DISPLAY_BANNER_LARGE;
            break;
        case 7:
            type = DISPLAY_BANNER_FULL_IAB;
            break;
        case 8:
            type = DISPLAY_BANNER_TABLET;
            break;
        case 9:
            type = DISPLAY_TILE;
            break;
        case 10:
            type = DISPLAY_FULLSCREEN;
            break;
        case 11:
            type = DISPLAY_FULLSCREEN_LANDSCAPE;
            break;
        case 12:
            type = DISPLAY_FULLSCREEN_TABLET;
            break;
        case 13:
            type = DISPLAY_FULLSCREEN_TABLET_LANDSCAPE;
            break;
        default:
            type = null;
            break;
        }
        return type;
    }

}
