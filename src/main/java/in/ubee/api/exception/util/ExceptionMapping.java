package in.ubee.api.exception.util;

import android.util.Log;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.private_.ErrorLogger;
import in.ubee.resources.exception.UbeeException;

/**
 * Turns any failure inside the SDK into the public UbeeAPIException and logs it. Callers decide
 * whether to throw the result.
 */
public final class ExceptionMapping {

    public static final String TAG = "UbeeAPI";

    private ExceptionMapping() {
    }

    /**
     * Logs only while DebugLog allows errors.
     */
    public static UbeeAPIException parseException(Throwable throwable) {
        return parseException(throwable, false);
    }

    /**
     * @param forceLog true to log whatever DebugLog says
     * @return the throwable itself when it is already an UbeeAPIException, otherwise an
     *         UbeeAPIException with its formatted message (e.g. "UnauthorizedException: ...") and
     *         the throwable as cause
     */
    public static UbeeAPIException parseException(Throwable throwable, boolean forceLog) {
        UbeeAPIException mapped;
        if (throwable instanceof UbeeAPIException) {
            mapped = (UbeeAPIException) throwable;
        } else {
            mapped = new UbeeAPIException(UbeeException.getFormattedMessage(throwable));
            mapped.initCause(throwable);
        }
        if (forceLog) {
            Log.e(TAG, mapped.getFormattedMessage(), throwable);
        } else {
            ErrorLogger.log(TAG, throwable);
        }
        return mapped;
    }
}
