package in.ubee.private_;

import android.location.LocationManager;

/**
 * The accuracy a location listener asks for, and the provider that gives it.
 */
public enum LocationAccuracy {

    COARSE(LocationManager.NETWORK_PROVIDER);

    private final String provider;

    private LocationAccuracy(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
