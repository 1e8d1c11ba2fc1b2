package in.ubee.api.location;

import in.ubee.api.models.Location;

/**
 * Receives the location the server answers to a sent location.
 */
public abstract class LocationCallback {

    public abstract void onLocation(Location location);
}
