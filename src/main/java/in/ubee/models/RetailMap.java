/*
 * Describes one floor map of a retail place, with version, floor number, name, image URL and
 * identifier mapped to JSON by field annotations. Lists are read from the "retail_maps" key,
 * optionally into a subclass, and a comparator orders maps by floor. Identity rests on the
 * identifier alone, the version decides which of two copies is newer, and a loaded flag sits
 * outside the JSON mapping.
 */
package in.ubee.models;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel;
import in.ubee.models.util.JsonUtils;
import in.ubee.private_.DebugFlags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class RetailMap extends JsonModel {

    /**
     * JSON key for the list of retail maps
     */
    protected static final String MAPPING_RETAIL_MAPS = "retail_maps";

    private static final long serialVersionUID = -3278490226897002853L;
    /**
     * The version of this map
     */
    @JsonField(value = "version")
    private long version;
    /**
     * The floor of this map
     */
    @JsonField(value = "floor")
    private int floor;
    /**
     * Name of the floor
     */
    @JsonField(value = "name")
    private String name;
    /**
     * URL of the map image
     */
    @JsonField(value = "img_url")
    private String imageUrl;

    /**
     * The identifier of this map object.
     *
     */
    @JsonField(value = "id")
    private String identifier;

    public RetailMap() {
    }

    /**
     * Parsing errors are caught here and printed only when debug flags are enabled, so bad JSON
     * leaves the map partly or wholly unfilled instead of making construction fail.
     */
    public RetailMap(JSONObject json) {
        try {
            parseFromJSON(json);
        } catch (InvalidMappingException e) {
            if (DebugFlags.isEnabled()) {
                e.printStackTrace();
            }
        }
    }

    public static List<RetailMap> parseListFromJSON(final JSONObject json)
            throws InvalidMappingException {
        return parseListFromJSON(RetailMap.class, json);
    }

    /**
     * Taking the class lets subclasses read the same "retail_maps" key and receive instances of
     * their own type; the raw ArrayList and cast present the result as a List<RetailMap>.
     */
    public static List<RetailMap> parseListFromJSON(
            final Class<? extends RetailMap> clazz, final JSONObject json)
            throws InvalidMappingException {

        return (List) JsonUtils.parseCollection(json, clazz,
                MAPPING_RETAIL_MAPS, new ArrayList());
    }

    /**
     * Strictly greater: version 3 against 2 gives true, while equal versions give false, so a map
     * is never newer than itself.
     */
    public boolean hasNewerVersion(RetailMap other) {
        return version > other.version;
    }

    public String getId() {
        return identifier;
    }

    public void setId(final String id) {
        this.identifier = id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long value) {
        this.version = value;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int value) {
        this.floor = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RetailMap other = (RetailMap) obj;
        if (identifier == null) {
            if (other.identifier != null)
                return false;
        } else if (!identifier.equals(other.identifier))
            return false;
        return true;
    }

    /**
     * Carries no JSON annotation, unlike the mapped fields above; it is false until setLoaded
     * changes it.
     */
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public static Comparator<RetailMap> getComparatorByFloor() {
        return new Comparator<RetailMap>() {
            public int compare(RetailMap lhs, RetailMap rhs) {
                return compareByFloor(lhs, rhs);
            }

            // Ascending by floor number, so floors 2, -1 and 0 sort as -1, 0, 2; Integer.compareTo
            // avoids the overflow that subtracting floor values could cause.
            public int compareByFloor(RetailMap lhs, RetailMap rhs) {
                return Integer.valueOf(lhs.getFloor()).compareTo(
                        Integer.valueOf(rhs.getFloor()));
            }
        };
    }
}
