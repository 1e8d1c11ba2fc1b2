package in.ubee.api.location;

import android.os.Bundle;

import in.ubee.api.models.LocationInfo;
import in.ubee.models.Location;
import in.ubee.private_.LocationAccuracy;

/**
 * Receives the locations the SDK gets for it, at the accuracy it asks for.
 */
public interface OnLocationListener {

    LocationAccuracy getAccuracy();

    Bundle getExtras();

    /**
     * @param location the location; {@link Location#hasFix()} is false when none could be had
     * @param info where the location came from
     */
    void onLocationReceived(Location location, LocationInfo info);
}
