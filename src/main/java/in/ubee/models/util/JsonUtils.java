package in.ubee.models.util;

import in.ubee.models.exceptions.InvalidMappingException;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for collections of models and strings.
 */
public final class JsonUtils {

    /**
     * Adds a new model of the given type, parsed from each object of the array, to the list.
     * @return the list given
     */
    public static <T extends JsonModel> List<T> parseList(JSONArray array, Class<T> type, List<T> list)
            throws InvalidMappingException {
        return (List<T>) fill(array, type, list);
    }

    /**
     * As {@link #parseList}, for the array under the given key of the object.
     */
    public static <T extends JsonModel> Collection<T> parseCollection(JSONObject json, Class<T> type, String key,
            Collection<T> collection) throws InvalidMappingException {
        try {
            return fill(json.getJSONArray(key), type, collection);
        } catch (JSONException e) {
            throw new InvalidMappingException("Invalid JSONMapping for " + key, e);
        }
    }

    private static <T extends JsonModel> Collection<T> fill(JSONArray array, Class<T> type, Collection<T> collection)
            throws InvalidMappingException {
        try {
            for (int i = 0; i < array.length(); i++) {
                T model = type.newInstance();
                model.parseFromJSON(array.getJSONObject(i));
                collection.add(model);
            }
        } catch (JSONException | InstantiationException | IllegalAccessException e) {
            throw new InvalidMappingException("Invalid JSONMapping for " + type.getSimpleName(), e);
        }
        return collection;
    }

    public static JSONArray toJsonArray(Collection<? extends JsonModel> models) throws InvalidMappingException {
        JSONArray array = new JSONArray();
        for (JsonModel model : models) {
            array.put(model.parseToJSON());
        }
        return array;
    }

    /**
     * @return an object holding the models' array under the given key
     */
    public static JSONObject toJsonObject(Collection<? extends JsonModel> models, String key)
            throws InvalidMappingException {
        try {
            return new JSONObject().put(key, toJsonArray(models));
        } catch (JSONException e) {
            throw new InvalidMappingException("Invalid JSONMapping for " + key, e);
        }
    }

    public static JSONArray toJSONArray(Collection<String> strings) {
        return new JSONArray(strings);
    }

    /**
     * Adds each string of the array to the list.
     */
    public static void fromJSONArray(JSONArray array, List<String> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
    }
}
