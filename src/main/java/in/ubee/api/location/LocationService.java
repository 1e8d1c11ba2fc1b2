/*
 * Runs the maps positioning loop. A registered listener is added to ConfigLoader in active mode
 * while maps listeners exist. Each device fix it receives is posted to the task executor, and sent
 * to the locate endpoint with the current Wi-Fi scan. The answer is posted to the main looper and
 * delivered to every listener, and one-shot listeners are removed at delivery. The static state
 * (context, token, listener map) is shared across threads, so it is only touched under the class
 * lock.
 */
package in.ubee.api.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import in.ubee.api.UbeeApi;
import in.ubee.api.models.AuthToken;
import in.ubee.api.models.LocationInfo;
import in.ubee.models.Location;
import in.ubee.private_.ApiUrls;
import in.ubee.private_.ConfigLoader;
import in.ubee.private_.ConfigLoader.LoadMode;
import in.ubee.private_.ErrorLogger;
import in.ubee.private_.LocationAccuracy;
import in.ubee.private_.NetworkRequester;
import in.ubee.private_.TaskExecutor;
import in.ubee.private_.WifiScanRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds the user's position for the maps listeners: for each device fix it sends the fix and the
 * Wi-Fi scan results to the location server, and hands the position it answers to the listeners.
 * It locates while listeners are registered; a listener added for one position is removed after it.
 */
public final class LocationService {

    private static final String TAG = "LocationService";

    private static Context context;
    private static AuthToken auth;
    /**
     * Value true means continuous, false means one-shot; the linked map keeps listeners in
     * insertion order, and adding an existing listener again only replaces its flag.
     */
    private static final Map<OnLocationListener, Boolean> listeners = new LinkedHashMap<OnLocationListener, Boolean>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This is the only listener this class registers with ConfigLoader; it is registered in start
     * and unregistered when the map empties.
     */
    private static final OnLocationListener deviceListener = new OnLocationListener() {

        @Override
        public LocationAccuracy getAccuracy() {
            return LocationAccuracy.COARSE;
        }

        @Override
        public Bundle getExtras() {
            return null;
        }

        @Override
        public void onLocationReceived(final Location location, LocationInfo info) {
            // The network request is moved off the thread that delivers the fix.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    locate(location);
                }
            });
        }
    };

    private LocationService() {
    }

    /**
     * @param authToken whose key identifies the application to the location server
     */
    public static synchronized void init(Context context, AuthToken authToken) {
        LocationService.context = context.getApplicationContext();
        auth = authToken;
    }

    public static synchronized void start(Context context) {
        // Fills the context when init was not called, but without init the token stays null and
        // every locate fails.
        if (LocationService.context == null) {
            LocationService.context = context.getApplicationContext();
        }
        // Nothing starts unless a listener was added first, so addListener must precede start, as
        // requestLocation does.
        if (!listeners.isEmpty()) {
            ConfigLoader.getInstance(context).register(deviceListener, LoadMode.ACTIVE);
        }
    }

    public static synchronized void addListener(OnLocationListener listener, boolean continuous) {
        listeners.put(listener, continuous);
    }

    public static synchronized void removeListener(Context context, OnLocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            ConfigLoader.getInstance(context).unregister(deviceListener);
        }
    }

    private static void locate(Location fix) {
        // Stays the placeholder if anything below fails, so listeners still get a call and
        // one-shot listeners are still removed.
        Location position = new Location(null);
        LocationInfo info = new LocationInfo("server", System.currentTimeMillis(), null, null);
        try {
            // A missing token is handled like any other failure: logged, and the placeholder is
            // delivered.
            if (auth == null) {
                throw new IllegalStateException("LocationService was not initialized");
            }
            JSONObject sample = new JSONObject().put("app_id", auth.getKey()).put("os_type", "android")
                    .put("ts", info.getTime()).put("measures", scanMeasures());
            // Without a fix the server gets only the Wi-Fi measures.
            if (fix.hasFix()) {
                sample.put("lat", fix.getLatitude()).put("lng", fix.getLongitude()).put("accuracy", fix.getAccuracy());
            }
            JSONObject answer = new NetworkRequester(context, UbeeApi.getInstance(context))
                    .execute(ApiUrls.locationLocateRequest(), sample.toString());
            android.location.Location found = new android.location.Location("server");
            found.setLatitude(answer.getDouble("lat"));
            found.setLongitude(answer.getDouble("lng"));
            // A missing accuracy becomes 0.
            found.setAccuracy((float) answer.optDouble("accuracy", 0));
            found.setTime(info.getTime());
            position = new Location(found);
            // Absent retail id or floor become null.
            info = new LocationInfo("server", info.getTime(), answer.optString("retail_id", null),
                    answer.has("floor") ? answer.getInt("floor") : null);
        } catch (Throwable t) {
            ErrorLogger.log(context, TAG, t);
        }
        final Location result = position;
        final LocationInfo resultInfo = info;
        // Listeners are always called on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(result, resultInfo);
            }
        });
    }

    private static JSONArray scanMeasures() throws Exception {
        JSONArray measures = new JSONArray();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            for (ScanResult result : wifi.getScanResults()) {
                measures.put(new WifiScanRecord(result).parseToJSON());
            }
        } catch (SecurityException e) {
            // without Wi-Fi permission the server locates by the fix alone
        }
        return measures;
    }

    private static void deliver(Location position, LocationInfo info) {
        ArrayList<OnLocationListener> targets;
        synchronized (LocationService.class) {
            // Copied under the lock so callbacks run outside it and may add or remove listeners
            // without disturbing the iteration.
            targets = new ArrayList<OnLocationListener>(listeners.keySet());
            // Drops every one-shot entry; e.g. {A: true, B: false} yields targets [A, B] and
            // leaves {A: true}, so B hears this position and no more.
            listeners.values().removeAll(Collections.singleton(Boolean.FALSE));
            if (listeners.isEmpty()) {
                ConfigLoader.getInstance(context).unregister(deviceListener);
            }
        }
        for (OnLocationListener listener : targets) {
            listener.onLocationReceived(position, info);
        }
    }
}
