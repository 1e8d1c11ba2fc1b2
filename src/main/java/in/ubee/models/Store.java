/*
 * Treats a store as an area read from JSON, with lists taken from the "areas" key and getPoint
 * giving the text-rectangle position as a point; its string form is the area name.
 */
package in.ubee.models;

import android.graphics.PointF;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Store extends AreaBase {

	private static final long serialVersionUID = -5813347494652132914L;

	public Store() {
		super();
	}

	public Store(JSONObject jsonObject) throws InvalidMappingException {
		parseFromJSON(jsonObject);
	}

	public PointF getPoint() {
		return new PointF(getTextRectX(), getTextRectY());
	}

	public static List<Store> parseListFromJSON(JSONObject json)
			throws InvalidMappingException {
		return (List) JsonUtils.parseCollection(json, Store.class, "areas",
				new ArrayList());
	}

	@Override
	public String toString() {
		return super.getName();
	}
}
