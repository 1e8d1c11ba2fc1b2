package in.ubee.api.location;

import android.content.Context;

import in.ubee.private_.ConfigLoader;
import in.ubee.private_.ConfigLoader.LoadMode;

/**
 * Tracks the device's location for a listener, through the {@link ConfigLoader}.
 */
public class LocationTracker {

    private final ConfigLoader loader;

    public LocationTracker(Context context) {
        loader = ConfigLoader.getInstance(context);
    }

    /**
     * @param active true to make the provider of the listener's accuracy send updates, false to
     *            only receive the fixes that arrive anyway
     */
    public void startTracking(Context context, OnLocationListener listener, boolean active) {
        loader.register(listener, active ? LoadMode.ACTIVE : LoadMode.PASSIVE);
    }
}
