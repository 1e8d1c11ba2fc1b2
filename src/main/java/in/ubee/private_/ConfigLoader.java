package in.ubee.private_;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import in.ubee.api.location.OnLocationListener;
import in.ubee.api.models.LocationInfo;
import in.ubee.models.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the SDK's configurations, and location fixes from the device's providers, which it hands,
 * on the main thread, to the registered listeners. An ACTIVE listener makes the provider of its
 * accuracy send updates until no ACTIVE listener is left; a PASSIVE one only receives the fixes that arrive. A listener first gets
 * the last known fix, or, when there is none and its provider cannot be used, a location without fix.
 */
public final class ConfigLoader {

    public enum LoadMode {
        ACTIVE, PASSIVE
    }

    private static ConfigLoader instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<OnLocationListener, LoadMode> listeners = new LinkedHashMap<OnLocationListener, LoadMode>();
    private final Map<String, LocationListener> providerListeners = new HashMap<String, LocationListener>();
    private android.location.Location lastFix;

    public static void load(Context context) {
        getInstance(context);
    }

    public static synchronized ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigLoader(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Loads the SDK's configurations once the caller is done (the client being built calls it);
     * each one downloads its newer version from the server when an update is due.
     */
    public void update() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScanConfig.getInstance(context);
                ServiceConfig.getInstance(context);
                LocationScanConfig.getInstance(context);
            }
        });
    }

    /**
     * Keeps the newest last known fix of the enabled providers.
     */
    private synchronized void refreshLastFix() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                android.location.Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (lastFix == null || fix.getTime() > lastFix.getTime())) {
                    lastFix = fix;
                }
            }
        } catch (SecurityException e) {
            // without location permission nothing is known
        }
    }

    public synchronized void register(final OnLocationListener listener, LoadMode mode) {
        listeners.put(listener, mode);
        final String provider = listener.getAccuracy().getProvider();
        boolean started = mode == LoadMode.PASSIVE || startUpdates(provider);
        refreshLastFix();
        final android.location.Location fix = lastFix;
        if (fix != null || !started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(listener)) {
                        listener.onLocationReceived(new Location(fix), new LocationInfo(fix != null ? fix.getProvider() : provider,
                                fix != null ? fix.getTime() : System.currentTimeMillis(), null, null));
                    }
                }
            });
        }
    }

    public synchronized void unregister(OnLocationListener listener) {
        listeners.remove(listener);
        if (!listeners.containsValue(LoadMode.ACTIVE)) {
            for (LocationListener providerListener : providerListeners.values()) {
                locationManager.removeUpdates(providerListener);
            }
            providerListeners.clear();
        }
    }

    private synchronized boolean isRegistered(OnLocationListener listener) {
        return listeners.containsKey(listener);
    }

    private boolean startUpdates(String provider) {
        if (providerListeners.containsKey(provider)) {
            return true;
        }
        try {
            if (!locationManager.isProviderEnabled(provider)) {
                return false;
            }
            LocationListener providerListener = new LocationListener() {
                @Override
                public void onLocationChanged(android.location.Location fix) {
                    deliver(fix);
                }
            };
            locationManager.requestLocationUpdates(provider, 0, 0, providerListener, Looper.getMainLooper());
            providerListeners.put(provider, providerListener);
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private void deliver(android.location.Location fix) {
        ArrayList<OnLocationListener> targets;
        synchronized (this) {
            lastFix = fix;
            targets = new ArrayList<OnLocationListener>(listeners.keySet());
        }
        for (OnLocationListener listener : targets) {
            listener.onLocationReceived(new Location(fix), new LocationInfo(fix.getProvider(), fix.getTime(), null, null));
        }
    }
}
