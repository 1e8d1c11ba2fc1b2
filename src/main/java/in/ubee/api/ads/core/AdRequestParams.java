/*
 * Holds the settings of one ad request and turns them into the JSON body sent for it. The
 * constructor captures type, count, feed token, limit and the development flag from UbeeOptions,
 * and setAdConfig may add the stored config before buildParams runs. buildParams always writes the
 * hour, SDK fields, type, locale and profile params, then either a cp_id or the targeting fields.
 */
package in.ubee.api.ads.core;

import android.content.Context;

import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.exception.GooglePlayServicesException;
import in.ubee.api.profile.ProfileParams;
import in.ubee.models.AdConfig;
import in.ubee.models.Category;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.private_.AuthChecker;
import in.ubee.private_.LocaleUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestParams {
	private final AdType adType;
	private String cpId;
	private int adCount;
	private String feedToken;
	private Integer limit;
	private boolean developmentEnvironment;
	private AdConfig adConfig;
	private AdRequest request;

	public AdRequestParams(Context context, AdType adType, AdRequest request) {
		// Waits 20 seconds for the answer by default.
		this(context, adType, request, 20);
	}

	/**
	 * Feed token and limit stay null, so buildParams writes neither.
	 */
	public AdRequestParams(Context context, AdType adType, AdRequest request, int adCount) {
		this(context, adType, request, adCount, null, null);
	}

	public AdRequestParams(Context context, AdType adType, AdRequest request,
			int adCount, String feedToken, Integer limit) {

		this.adType = adType;
		this.adCount = adCount;
		this.feedToken = feedToken;
		this.limit = limit;
		this.request = request;

		// A null request becomes a default AdRequest, so buildParams can call its getters without
		// null checks.
		if (this.request == null)
			this.request = new AdRequest();

		// Read once at construction; a later change to the option does not reach this object.
		developmentEnvironment = UbeeOptions.getInstance(context).isDevelopmentEnvironment();
	}

	public AdType getAdType() {
		return adType;
	}

	/**
	 * The request's timeout in seconds, as every caller passes it. Stored as int and widened to long.
	 */
	public long getAdCount() {
		return adCount;
	}

	public void setAdConfig(AdConfig adConfig) {
		this.adConfig = adConfig;
	}

	/**
	 * Generate JSONObject parameters
	 *
	 * @return
	 * @throws InvalidMappingException
	 * @throws GooglePlayServicesException
	 */
	public JSONObject buildParams(Context context)
			throws InvalidMappingException, GooglePlayServicesException {
		try {
			JSONObject params = new JSONObject();
			params.put("hour", getHour());
			params.put("sdk_version", "1.6");
			params.put("sdk_code", "3");
			// The type sent is the one adType resolves to for this context, the same resolution
			// AdContentView uses to size smart banners.
			params.put("type", adType.getFunctionalAdType(context).getValue());
			params.put("locale", LocaleUtils.toTag(request.getLocale()));

			ProfileParams.appendTo(context, params);

			// With a cp_id, the user profile, config, feed token, limit, dev flag, categories and
			// keywords are all left out.
			if (cpId != null) {
				params.put("cp_id", cpId);
			} else {
				if (request.getUserProfile() != null)
					request.getUserProfile().parseToJSON(params);

				if (adConfig != null) {
					adConfig.appendTo(params);
				}
				if (feedToken != null) {
					params.put("feed_token", feedToken);
				}
				if (limit != null) {
					params.put("limit", limit);
				}
				// Written only when true, so non-development requests carry no "dev" key.
				if (developmentEnvironment) {
					params.put("dev", developmentEnvironment);
				}
				// Categories are sent as an array of their ids and keywords as plain strings; an
				// empty list adds no key.
				if (!AuthChecker.isEmpty(request.getCategories())) {
					JSONArray jCategories = new JSONArray();
					for (Category category : request.getCategories()) {
						jCategories.put(category.getId());
					}
					params.put("categories", jCategories);
				}
				if (!AuthChecker.isEmpty(request.getKeywords())) {
					JSONArray keywords = new JSONArray();
					for (String kw : request.getKeywords()) {
						keywords.put(kw);
					}
					params.put("keywords", keywords);
				}
			}
			return params;
		} catch (JSONException e) {
			// JSON failures surface as InvalidMappingException, so callers handle one checked
			// type.
			throw new InvalidMappingException("AdRequestParam", e);
		}
	}

	/**
	 * Get current hour of the day
	 * @return
	 */
	public int getHour() {
		// Gives 0 to 23 in the default time zone, e.g. 14 at 2:30 pm.
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
}
