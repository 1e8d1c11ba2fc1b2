package in.ubee.api.profile;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.Jsonable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Targeting profile of the user, sent with each ad request: age and gender. An age of 0 and an
 * UNDEFINED gender mean unknown, and are not sent.
 */
public final class UserProfile implements Jsonable {

    private static final long serialVersionUID = 1L;

    public enum Gender {
        MALE, FEMALE, UNDEFINED
    }

    private int age;
    private Gender gender;

    public UserProfile() {
        this(0, Gender.UNDEFINED);
    }

    public UserProfile(int age, Gender gender) {
        this.age = age;
        this.gender = gender == null ? Gender.UNDEFINED : gender;
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        try {
            return parseToJSON(new JSONObject());
        } catch (JSONException e) {
            throw new InvalidMappingException("Invalid JSONMapping for UserProfile", e);
        }
    }

    /**
     * Puts the known fields into the given object, e.g. {"age": 30, "gender": "female"}.
     * @return the object given
     */
    public JSONObject parseToJSON(JSONObject buffer) throws JSONException {
        if (age > 0) {
            buffer.put("age", age);
        }
        if (gender != Gender.UNDEFINED) {
            buffer.put("gender", gender.name().toLowerCase(Locale.US));
        }
        return buffer;
    }

    @Override
    public void parseFromJSON(JSONObject object) throws InvalidMappingException {
        try {
            age = object.optInt("age", 0);
            gender = object.has("gender") ? Gender.valueOf(object.getString("gender").toUpperCase(Locale.US)) : Gender.UNDEFINED;
        } catch (JSONException | IllegalArgumentException e) {
            throw new InvalidMappingException("Invalid JSONMapping for UserProfile", e);
        }
    }

    @Override
    public int hashCode() {
        return 31 * age + gender.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserProfile)) {
            return false;
        }
        UserProfile other = (UserProfile) obj;
        return age == other.age && gender == other.gender;
    }
}
