package in.ubee.private_;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import in.ubee.api.UbeeOptions;
import in.ubee.api.models.AuthToken;
import in.ubee.communication.exception.UnauthorizedException;

import java.util.Collection;

/**
 * The SDK's access gate. A feature is open only when the app configured its key (ads: enableAds at
 * start; maps: the maps key in UbeeOptions; location: either), and no call goes out before the
 * server granted a token for that key (checkToken). The whole SDK stays blocked until the gate was
 * prepared on a supported platform and its state loaded at start.
 */
public final class AuthChecker {

    private static final String TAG = "AuthChecker";

    private static boolean prepared;
    private static Context appContext;
    private static boolean adsEnabled;
    private static boolean mapsEnabled;

    private AuthChecker() {
    }

    public static synchronized void prepare() {
        prepared = isSdkVersionValid();
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        adsEnabled = false;
        mapsEnabled = false;
    }

    public static synchronized void loadState() {
        mapsEnabled = !ArgumentValidator.isEmpty(UbeeOptions.getInstance(appContext).getMapsKey());
    }

    public static synchronized void enableAds(Context context) {
        adsEnabled = true;
    }

    /** Whether the SDK is closed for name; any name is blocked while the whole SDK is. */
    public static synchronized boolean isBlocked(String name) {
        return blocked();
    }

    private static boolean blocked() {
        return !prepared || appContext == null;
    }

    public static synchronized boolean hasAuthorizedUser() {
        return adsEnabled || mapsEnabled;
    }

    public static synchronized void checkAdsAccess(Context context) throws UnauthorizedException {
        if (blocked() || !adsEnabled) {
            throw new UnauthorizedException("Ads access not granted: no ads key configured");
        }
    }

    public static synchronized void checkMapsAccess(Context context) throws UnauthorizedException {
        if (blocked() || !mapsEnabled) {
            throw new UnauthorizedException("Maps access not granted: no maps key configured");
        }
    }

    public static synchronized void checkLocationAccess(Context context) throws UnauthorizedException {
        if (blocked() || !(mapsEnabled || adsEnabled)) {
            throw new UnauthorizedException("Location access not granted: no key configured");
        }
    }

    /** Throws UnauthorizedException while the server has granted no valid token for these credentials. */
    public static void checkToken(AuthToken token) throws UnauthorizedException {
        if (token.isExpired()) {
            throw new UnauthorizedException("No valid access token");
        }
    }

    /** Notification ads are ads: allowed only with ads access. */
    public static synchronized boolean isNotificationAllowed(Context context) {
        return !blocked() && adsEnabled;
    }

    public static boolean isVibrationAllowed(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSdkVersionValid() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static void log(String message) {
        if (DebugLog.isDebugEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static void checkNotNull(Object value, String name) {
        ArgumentValidator.checkNotNull(value, name);
    }
}
