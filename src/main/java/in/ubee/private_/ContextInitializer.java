package in.ubee.private_;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * First step of building a controller: keeps the application context, through which the SDK's
 * static parts see the device's state (whether it has a network connection).
 */
public final class ContextInitializer {

    private static Context appContext;

    private ContextInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    static boolean isNetworkAvailable() {
        NetworkInfo network = appContext == null ? null
                : ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return appContext == null || network != null && network.isConnected();
    }
}
