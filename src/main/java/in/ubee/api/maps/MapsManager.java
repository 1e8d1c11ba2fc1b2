package in.ubee.api.maps;

import android.content.Context;

import in.ubee.api.location.LocationService;
import in.ubee.api.location.OnLocationListener;
import in.ubee.private_.ConfigLoader;

/**
 * Manages the listeners of the location on maps, the position the location service finds.
 */
public class MapsManager {

    private final Context context;

    public MapsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param continuous true to keep receiving positions, false to receive only the next one
     */
    public void addLocationListener(Context context, OnLocationListener listener, boolean continuous) {
        LocationService.addListener(listener, continuous);
    }

    /**
     * Delivers the next position to the listener once.
     */
    public void requestLocation(Context context, OnLocationListener listener) {
        addLocationListener(context, listener, false);
        LocationService.start(context);
    }

    /**
     * Removes the listener from the location service and from device tracking.
     */
    public void removeLocationListener(OnLocationListener listener) {
        LocationService.removeListener(context, listener);
        ConfigLoader.getInstance(context).unregister(listener);
    }
}
