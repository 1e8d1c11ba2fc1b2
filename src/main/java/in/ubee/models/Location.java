package in.ubee.models;

/**
 * A location delivered to an OnLocationListener. It has no fix when no provider could give one.
 */
public class Location {

    private final android.location.Location fix;

    public Location(android.location.Location fix) {
        this.fix = fix;
    }

    public boolean hasFix() {
        return fix != null;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getAccuracy() {
        return fix.getAccuracy();
    }

    @Override
    public String toString() {
        return hasFix() ? "Location[" + fix.getLatitude() + "," + fix.getLongitude() + " acc=" + fix.getAccuracy() + "]" : "Location[no fix]";
    }
}
