package in.ubee.private_;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures the time from its creation and logs it on request.
 */
public final class DebugLogger {

    private final long start = SystemClock.elapsedRealtime();

    public void logElapsed(String label, boolean enabled) {
        if (enabled) {
            Log.v(DebugLog.TAG, label + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
