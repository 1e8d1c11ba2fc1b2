/*
 * Holds a position inside a retail (map point, floor, map id, accuracy) together with the retail's
 * latitude and longitude. It is built from JSON and written back under the same keys.
 */
package in.ubee.api.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location inside a retail: point on its map and floor, plus the retail's coordinates.
 */
public class Location {

    private final double x;
    private final double y;
    private final Integer floor;
    private final String retailMapId;
    private final double accuracy;
    private final String retailId;
    private final double latitude;
    private final double longitude;

    public Location(double x, double y, Integer floor, String retailMapId, double accuracy,
            String retailId, double latitude, double longitude) {
        this.x = x;
        this.y = y;
        this.floor = floor;
        this.retailMapId = retailMapId;
        this.accuracy = accuracy;
        this.retailId = retailId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Only "lat" and "lng" are required, and a missing one throws. x, y and accuracy default to 0,
     * and the ids default to null. Floor stays null unless the key is present.
     */
    public Location(JSONObject json) throws JSONException {
        this(json.optDouble("x", 0), json.optDouble("y", 0), json.has("floor") ? json.getInt("floor") : null,
                json.optString("retail_map_id", null), json.optDouble("accuracy", 0), json.optString("retail_id", null),
                json.getDouble("lat"), json.getDouble("lng"));
    }

    public Integer getFloor() {
        return floor;
    }

    public String getRetailId() {
        return retailId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * putOpt skips null values, so a missing floor or id writes no key. Reading that JSON back
     * yields null again; for example, a location without a floor round-trips with no "floor" key.
     */
    public JSONObject parseToJSON() throws JSONException {
        return new JSONObject().put("x", x).put("y", y).putOpt("floor", floor).putOpt("retail_map_id", retailMapId)
                .put("accuracy", accuracy).putOpt("retail_id", retailId).put("lat", latitude).put("lng", longitude);
    }

    @Override
    public String toString() {
        return "Location[" + latitude + "," + longitude + " retail=" + retailId + " floor=" + floor + " x=" + x + " y=" + y + "]";
    }
}
