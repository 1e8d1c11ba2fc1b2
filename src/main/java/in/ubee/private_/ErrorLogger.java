package in.ubee.private_;

import android.content.Context;
import android.util.Log;

import in.ubee.resources.exception.UbeeException;

/**
 * Logs errors the SDK handles itself. log writes only while DebugLog allows errors; report is for
 * unexpected errors and always writes, naming the host application.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(String tag, Throwable throwable) {
        if (DebugLog.isErrorEnabled()) {
            Log.e(tag, UbeeException.getFormattedMessage(throwable), throwable);
        }
    }

    public static void log(Context context, String tag, Throwable throwable) {
        log(tag, throwable);
    }

    public static void report(Context context, String tag, Throwable throwable) {
        Log.e(tag, "[" + context.getPackageName() + "] " + UbeeException.getFormattedMessage(throwable), throwable);
    }
}
