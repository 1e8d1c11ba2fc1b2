/*
 * Wraps Android's address type so it can be turned into JSON and back, and builds one from any
 * existing Android address. The copy constructor takes the locale, the coordinates when the source
 * has them, and eight text fields. parseFromJSON and parseToJSON use the same key names, so output
 * from one can be read by the other; absent keys leave values alone and null text fields are left
 * out.
 */
package in.ubee.models;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a single address.
 * 
 */
public class Address extends android.location.Address implements
        Jsonable {

    /**
     * Constructs a new {@link Address} object as a copy of the given address.
     * 
     * @param address
     *            the address to copy.
     */
    public Address(android.location.Address address) {
        // The locale goes through the parent constructor because it is fixed when the object is
        // created.
        super(address.getLocale());

        // Android throws IllegalStateException when a coordinate was never set on the source, so a
        // source without coordinates still gives a copy with its text fields.
        try {
            super.setLatitude(address.getLatitude());

            super.setLongitude(address.getLongitude());

        } catch (IllegalStateException e) {
            // latitude/longitude not set on the source address
        }

        super.setCountryName(address.getCountryName());
        super.setCountryCode(address.getCountryCode());
        super.setAdminArea(address.getAdminArea());
        super.setSubAdminArea(address.getSubAdminArea());
        super.setPostalCode(address.getPostalCode());
        super.setSubLocality(address.getSubLocality());
        super.setThoroughfare(address.getThoroughfare());
        super.setSubThoroughfare(address.getSubThoroughfare());

    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        try {
            // Every key is optional: an absent key leaves that field as it is, so parsing into an
            // already filled object merges rather than resets.
            if (json.has("lat")) {
                setLatitude(json.getDouble("lat"));
            }
            if (json.has("lng")) {
                setLongitude(json.getDouble("lng"));
            }
            if (json.has("country")) {
                setCountryName(json.getString("country"));
            }
            if (json.has("country_code")) {
                setCountryCode(json.getString("country_code"));
            }
            if (json.has("state")) {
                setAdminArea(json.getString("state"));
            }
            if (json.has("city")) {
                setSubAdminArea(json.getString("city"));
            }
            if (json.has("postal_code")) {
                setPostalCode(json.getString("postal_code"));
            }
            if (json.has("sub_locality")) {
                setSubLocality(json.getString("sub_locality"));
            }
            if (json.has("throughfare")) {
                setThoroughfare(json.getString("throughfare"));
            }
            if (json.has("sub_throughfare")) {
                setSubThoroughfare(json.getString("sub_throughfare"));
            }
        } catch (JSONException e) {
            // A present key holding the wrong type, such as a non-numeric "lat", raises
            // JSONException and surfaces as a mapping failure.
            throw new InvalidMappingException(
                    "Address JSON Serialization has failed", e);
        }
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        JSONObject json = new JSONObject();
        try {

            // An unset coordinate throws and ends this inner block, so when latitude was never set
            // neither key is written, while the text fields below are still added.
            try {
                json.put("lat", this.getLatitude());
                json.put("lng", this.getLongitude());
            } catch (IllegalStateException e) {
                // discard latitude/longitude
            }

            // putOpt skips null values, so an unset text field produces no key rather than a JSON
            // null.
            json.putOpt("country", this.getCountryName());
            json.putOpt("country_code", this.getCountryCode());
            json.putOpt("state", this.getAdminArea());
            json.putOpt("city", this.getSubAdminArea());
            json.putOpt("postal_code", this.getPostalCode());
            json.putOpt("sub_locality", this.getSubLocality());
            json.putOpt("throughfare", this.getThoroughfare());
            json.putOpt("sub_throughfare", this.getSubThoroughfare());

        } catch (JSONException e) {
            throw new InvalidMappingException(
                    "Address JSON Serialization has failed", e);
        }
        return json;
    }
}
