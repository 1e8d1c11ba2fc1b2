package in.ubee.private_;

import android.util.Log;

/**
 * Static switches for the SDK's logcat output. setEnabled turns logging on or off; initialize
 * reads the lowest priority logcat allows for the SDK's tag, so verbose and debug output also
 * need e.g. "adb shell setprop log.tag.SdkInternal VERBOSE".
 */
public final class DebugLog {

    public static final String TAG = "SdkInternal";

    /**
     * The only environment; ApiUrls picks the production hosts for it.
     */
    public static final int ENVIRONMENT_PRODUCTION = 0;

    private static volatile boolean enabled;
    private static volatile int minPriority = Log.INFO;

    private DebugLog() {
    }

    public static void initialize() {
        int priority = Log.VERBOSE;
        while (priority < Log.ASSERT && !Log.isLoggable(TAG, priority)) {
            priority++;
        }
        minPriority = priority;
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isVerboseEnabled() {
        return enabled && minPriority <= Log.VERBOSE;
    }

    public static boolean isDebugEnabled() {
        return enabled && minPriority <= Log.DEBUG;
    }

    public static boolean isWarningEnabled() {
        return enabled && minPriority <= Log.WARN;
    }

    public static boolean isErrorEnabled() {
        return enabled && minPriority <= Log.ERROR;
    }

    /**
     * Retail (crowdsourcing) payload problems are logged at debug level.
     */
    public static boolean isRetailLogEnabled() {
        return isDebugEnabled();
    }

    public static int getEnvironment() {
        return ENVIRONMENT_PRODUCTION;
    }
}
