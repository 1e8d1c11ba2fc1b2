package in.ubee.private_;

import android.content.Context;

/**
 * Keeps the application context for the static parts of the SDK that are given none.
 */
public final class ContextInitializer {

    private static volatile Context appContext;

    private ContextInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @return the application context, or null before the first initialize
     */
    public static Context getContext() {
        return appContext;
    }
}
