package in.ubee.api.models;

/**
 * Where a delivered location came from: the provider, its time and, for a location the server
 * found, the retail and floor.
 */
public class LocationInfo {

    private final String provider;
    private final long time;
    private final String retailId;
    private final Integer floor;

    public LocationInfo(String provider, long time, String retailId, Integer floor) {
        this.provider = provider;
        this.time = time;
        this.retailId = retailId;
        this.floor = floor;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    public String getRetailId() {
        return retailId;
    }

    public Integer getFloor() {
        return floor;
    }

    @Override
    public String toString() {
        return "LocationInfo[" + provider + " retail=" + retailId + " floor=" + floor + "]";
    }
}
