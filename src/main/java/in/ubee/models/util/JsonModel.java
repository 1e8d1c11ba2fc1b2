package in.ubee.models.util;

import in.ubee.models.exceptions.InvalidMappingException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model mapped to and from JSON by reflection: every field annotated with {@link JsonField}, in
 * this class and its superclasses, is read from and written to the key the annotation names.
 */
public abstract class JsonModel implements Jsonable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key of a field. It may be given as value, name or key; the first non-empty wins.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JsonField {
        String value() default "";
        String name() default "";
        String key() default "";
    }

    public JsonModel() {
    }

    public JsonModel(JSONObject json) throws InvalidMappingException {
        parseFromJSON(json);
    }

    /**
     * Sets each annotated field from its key. Keys that are absent or null leave the field as it
     * is; a value of the wrong type fails the whole mapping.
     */
    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        try {
            for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String key = keyOf(field);
                    if (key == null || json.isNull(key)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.set(this, json.getInt(key));
                    } else if (type == long.class) {
                        field.set(this, json.getLong(key));
                    } else if (type == boolean.class) {
                        field.set(this, json.getBoolean(key));
                    } else {
                        field.set(this, json.getString(key));
                    }
                }
            }
        } catch (JSONException | IllegalAccessException | IllegalArgumentException e) {
            throw new InvalidMappingException("Invalid JSONMapping for " + getClass().getSimpleName(), e);
        }
    }

    /**
     * Puts each annotated field under its key; null fields are left out.
     */
    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        JSONObject json = new JSONObject();
        try {
            for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String key = keyOf(field);
                    if (key != null) {
                        field.setAccessible(true);
                        json.put(key, field.get(this));
                    }
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new InvalidMappingException("Invalid JSONMapping for " + getClass().getSimpleName(), e);
        }
        return json;
    }

    private static String keyOf(Field field) {
        JsonField annotation = field.getAnnotation(JsonField.class);
        if (annotation == null) {
            return null;
        }
        if (!annotation.value().isEmpty()) {
            return annotation.value();
        }
        return annotation.name().isEmpty() ? annotation.key() : annotation.name();
    }
}
