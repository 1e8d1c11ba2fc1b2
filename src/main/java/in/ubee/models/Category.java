/*
 * Models a retail category that is read from and written to JSON through annotated fields, with
 * helpers that parse or build lists and sets of categories. Two categories are equal when their
 * identifiers match, whatever their names, so a set holds one entry per id. The comparator sorts
 * by accent-stripped name and places the "other" category last.
 */
package in.ubee.models;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel;
import in.ubee.models.util.JsonUtils;
import in.ubee.private_.TextNormalizer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a single business retail category.
 * 
 *
 */
public class Category extends JsonModel {

	/**
	 * Identifier that the comparator treats specially, pushing that category after the rest.
	 */
	private static final String OTHER_CATEGORY = "other";

	private static final long serialVersionUID = -1858487642117862196L;

	/**
	 * Identifier of this category.
	 */
	@JsonField(value = "id")
	private String id;

	/**
	 * Name of the category, to be displayed to the client.
	 */
	@JsonField(value = "name")
	private String name;

	public Category() {
	}
	
	public Category(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id feeds the hash, matching equals; a null id hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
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
		Category other = (Category) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	public static List<Category> parseListFromJSONArray(JSONArray array)
			throws InvalidMappingException {
		return JsonUtils.parseList(array, Category.class,
				new ArrayList<Category>());
	}

	public static JSONArray parseListToJSONArray(List<Category> list)
			throws InvalidMappingException {
		return JsonUtils.toJsonArray(list);
	}

	public static Set<Category> parseSetFromJSON(JSONObject json)
			throws InvalidMappingException {
		// The set is read from the "categories" key, the same key parseSetToJSON writes, so the
		// two methods round-trip.
		return (Set) JsonUtils.parseCollection(json, Category.class, "categories",
				new HashSet());
	}

	public static JSONObject parseSetToJSON(Set<Category> set)
			throws InvalidMappingException {
		return JsonUtils.toJsonObject(set, "categories");
	}

	@Override
	public String toString() {
		return getName();
	}
	
    public static Comparator<Category> getComparator() {
        return new Comparator<Category>() {
            public int compare(Category lhs, Category rhs) {
                return compareCategories(lhs, rhs);
            }

            // the "other" category always sorts last
            public int compareCategories(Category lhs, Category rhs) {
                // The id checks run before any name comparison, so a category whose id is "other"
                // sorts after every other category; names are compared only when neither side is
                // "other".
                if (lhs.getId().equals(OTHER_CATEGORY)) {
                    return 1;
                }
                if (rhs.getId().equals(OTHER_CATEGORY)) {
                    return -1;
                }
                // Accents are stripped before the plain String comparison, so an accented initial
                // such as É sorts beside E instead of after all unaccented letters.
                return TextNormalizer.stripAccents(lhs.getName()).compareTo(
                        TextNormalizer.stripAccents(rhs.getName()));
            }
        };
    }
}
