package in.ubee.private_;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Checks the context given to the SDK and runs work on the main thread.
 */
public final class ContextValidator {

    private ContextValidator() {
    }

    public static void validate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
    }

    /**
     * Queues the runnable on the main looper, even when called from the main thread.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(CancelableTask task, long delay, TimeUnit unit) {
        new Handler(Looper.getMainLooper()).postDelayed(task, unit.toMillis(delay));
    }

    /**
     * Runs the runnable at once on the main thread, otherwise posts it there.
     */
    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
