package in.ubee.private_;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Marks the start of a usage session: once per process, the start time is saved and the number of
 * sessions counted.
 */
public final class SessionInitializer {

    private static final String PREFS_NAME = "in.ubee.private_.SessionInitializer";
    private static final String PREFS_SESSION_START = "session_start";
    private static final String PREFS_SESSION_COUNT = "session_count";

    private static SessionInitializer instance;

    private final SharedPreferences prefs;
    private boolean started;

    public static synchronized SessionInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new SessionInitializer(context.getApplicationContext());
        }
        return instance;
    }

    private SessionInitializer(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            DeviceUtils.applyEditor(prefs.edit().putLong(PREFS_SESSION_START, System.currentTimeMillis())
                    .putInt(PREFS_SESSION_COUNT, prefs.getInt(PREFS_SESSION_COUNT, 0) + 1));
        }
    }
}
