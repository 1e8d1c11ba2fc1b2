package br.com.privivia.sdm;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.privivia.sdm.presentation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.ubee.UbeeStubServer;
import stub.webapi.WebApiServer;

/**
 * The start command (README): does the host's part only. It starts the loopback stand-ins of the servers the app
 * talks to, takes the manifest's launcher activity through its lifecycle under Robolectric, prints what the screen
 * shows and exits. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        WebApiServer webApi = new WebApiServer();
        UbeeStubServer ubee = new UbeeStubServer();
        // The app's own ads key pair (MainActivity.initAds) is the client the ads service knows.
        ubee.addClient("YOUR_UBEE_APP_ID", "YOUR_UBEE_APP_SECRET");
        webApi.start();
        ubee.start();
        try {
            // The device plays each sound the app gives it for 200 ms.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
            // As the host does at process start: create the content providers the manifest declares.
            Context app = RuntimeEnvironment.getApplication();
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            for (int i = 0; i < 20; i++) { // lets the SDK's and the provider's background work land
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            MainActivity activity = controller.get();
            System.out.println("== " + activity.getClass().getName() + " ==");
            print(activity.getResources(), activity.getWindow().getDecorView(), "");
            System.out.println("question database imported: " + android.preference.PreferenceManager
                    .getDefaultSharedPreferences(activity).getBoolean("is_database_imported", false));
            System.out.println("in.ubee ready: " + in.ubee.api.UbeeApi.isReady() + ", authorized: "
                    + in.ubee.api.UbeeApi.isAuthorized() + ", notification alarm set: "
                    + (shadowOf(app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm() != null)
                    + "; requests to its services: " + ubee.getRequests());
            controller.pause().stop().destroy();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // the app's warnings and errors, if any
                if (item.type >= Log.WARN) {
                    System.out.println("logcat " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
                }
            }
        } finally {
            ubee.stop();
            webApi.stop();
        }
    }

    private static void print(Resources res, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            StringBuilder line = new StringBuilder(indent).append(res.getResourceEntryName(view.getId()))
                    .append(" (").append(view.getClass().getSimpleName()).append(")");
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (!view.isEnabled()) {
                line.append(" disabled");
            }
            System.out.println(line);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(res, group.getChildAt(i), indent);
            }
        }
    }
}
