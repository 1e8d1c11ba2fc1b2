package in.ubee.api.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import in.ubee.api.profile.UserProfile;
import in.ubee.models.Category;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.Jsonable;
import in.ubee.models.util.JsonUtils;
import in.ubee.private_.AuthChecker;
import in.ubee.private_.DebugLog;
import in.ubee.private_.DeviceUtils;
import in.ubee.private_.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which is used for customization possibility of advertisements which
 * were received from solution api.
 * 
 */
public final class AdRequest implements Jsonable {

    private static final String TAG = "AdRequest";

    private UserProfile mUserProfile;
    private List<String> mKeywords;
    private Locale mLocale;

    private List<Category> mCategories;

    private static final long serialVersionUID = 6305817313828502790L;

    /**
     * Locale defaults to the device locale and keywords to an empty list. Categories and the user
     * profile stay null until they are set.
     */
    public AdRequest() {
        mLocale = Locale.getDefault();
        mKeywords = new ArrayList<String>();
    }

    @Override
    public JSONObject parseToJSON() {
        // On a mapping error, the fields already added remain, so the returned object may be
        // partial. No exception reaches the caller.
        JSONObject buffer = new JSONObject();
        try {
            if (mUserProfile != null) {
                buffer.put("user_profile", mUserProfile.parseToJSON());
            }
            if (!AuthChecker.isEmpty(mKeywords)) {
                buffer.put("keywords", JsonUtils.toJSONArray(mKeywords));
            }
            if (!AuthChecker.isEmpty(mCategories)) {
                buffer.put("categories", Category.parseListToJSONArray(mCategories));
            }

            if (mLocale != null) {

                //Pass locale information only if we have targeting keywords or categories
                //for ad.
                if (!AuthChecker.isEmpty(mCategories) || !AuthChecker.isEmpty(mKeywords)) {
                    try {
                        buffer.put("locale", LocaleUtils.toTag(mLocale));
                    } catch (InvalidMappingException | JSONException e2) {
                        //Locale can't be mapped, ignore.
                    }
                }
            }
        } catch (InvalidMappingException | JSONException e1) {
            if (DebugLog.isEnabled()) {
                Log.w("Advertisement",
                        "AdRequest JSONMapping has failed",
                        new InvalidMappingException("Invalid JSONMapping for AdRequest", e1));
            }
        }
        return buffer;
    }

    @Override
    public void parseFromJSON(JSONObject object) throws InvalidMappingException {
        // Only keys present in the object replace fields. Absent keys keep their current values,
        // which is how loadDefaultRequest overlays saved values onto a fresh request.
        try {
            if (object.has("user_profile")) {
                mUserProfile = new UserProfile();
                mUserProfile.parseFromJSON(object.getJSONObject("user_profile"));
            }
            if (object.has("keywords")) {
                mKeywords = new ArrayList<String>();
                JsonUtils.fromJSONArray(object.getJSONArray("keywords"), mKeywords);
            }
            if (object.has("categories")) {
                mCategories = new ArrayList<Category>();
                mCategories = Category.parseListFromJSONArray(object.getJSONArray("categories"));
            }
            if (object.has("locale")) {
                try {
                    mLocale = LocaleUtils.fromTag(object.getString("locale"));
                } catch (JSONException e) {
                    throw new InvalidMappingException("Invalid locale parsing");
                }
            }
        } catch (JSONException e) {
            // The stack trace of the JSON error is copied, so the log points at the original
            // failure.
            InvalidMappingException exc = new InvalidMappingException("Invalid JSONMapping for AdRequest");
            exc.setStackTrace(e.getStackTrace());
            throw exc;
        }

    }

    /**
     * Saves the state of AdRequest as default, so this values will be automatically
     * passed to request that is sent to the server during
     * advertisement loading.
     */
    @SuppressLint("CommitPrefEdits")
    public void saveAsDefaultRequest(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor mEditor = prefs.edit();

        // The stored text is parseToJSON output. A request with no keywords or categories is
        // therefore saved without its locale, and on reload it keeps the device default.
        String json = parseToJSON().toString();
        mEditor.putString("ad_request", json);
        DeviceUtils.applyEditor(mEditor);
    }

    /**
     * Loads default request object ( if was saved ) to current object.
     * Values present in the saved request replace the current ones.
     */
    private void loadDefaultRequest(Context context) {
        SharedPreferences prefs = getPrefs(context);

        if (prefs.contains("ad_request")) {
            try {
                String data = prefs.getString("ad_request", "");
                // Fields are applied one by one. If a later key fails, earlier fields such as the
                // user profile have already been replaced, and the failure is only logged.
                parseFromJSON(new JSONObject(data));
            } catch (InvalidMappingException | JSONException e) {
                if (DebugLog.isEnabled()) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    /**
     * Clears the saved default request. After that, the request settings
     * must be applied manually or saved again using
     * saveAsDefaultRequest(Context) method.
     */
    @SuppressLint("CommitPrefEdits")
    public static void clearDefaultRequest(Context context) {
        SharedPreferences prefs = getPrefs(context);

        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.remove("ad_request");
        DeviceUtils.applyEditor(mEditor);
    }

    private static SharedPreferences getPrefs(Context context) {
        // Save, load and clear all rely on this file name and the "ad_request" key. Renaming
        // either one leaves earlier saved defaults unread.
        String PREFS_NAME = "in.ubee.api.ad_request";

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Initializes the ad request object with defaults that were saved earlier
     * with saveAsDefaultRequest(Context).
     */
    public static AdRequest defaultRequest(Context context) {
        // If nothing has been saved, this is an ordinary new request.
        AdRequest request = new AdRequest();
        request.loadDefaultRequest(context);
        return request;
    }

    /**
     * Gets the special user profile that will be used for particular user.
     * This object will be sent with each request to the backend.
     */
    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    /**
     * Sets the user profile which will be passed with each request
     * to the server.
     */
    public AdRequest setUserProfile(UserProfile mUserProfile) {
        this.mUserProfile = mUserProfile;
        return this;
    }

    /**
     * Returns special filters for advertisements which were set before.
     */
    public List<Category> getCategories() {
        return mCategories;
    }

    /**
     * Sets category filter for advertisements. The given categories will be passed
     * along with the particular request.
     */
    public void setCategories(List<Category> mCategories) {
        this.mCategories = mCategories;
    }

    /**
     * Adds a new category targeting info to existing categories filter.
     */
    public void addCategory(Category category) {
        if (mCategories == null) {
            mCategories = new ArrayList<Category>();
        }
        mCategories.add(category);
    }

    /**
     * Returns locale related to current ad request. This locale will be passed to 
     * ad server along with a request.
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Sets locale to ad request.
     * Note, this locale won't be passed to server if there are no
     * targeting keywords or categories.
     * 
     * @see #addKeyword(String)
     * @see #setKeywords(List)
     */
    public void setLocale(Locale mLocale) {
        this.mLocale = mLocale;
    }

    /**
     * Adds a keyword to current targeting keywords, which will be sent during
     * advertisement loading to the server. Empty keywords are ignored.
     */
    public void addKeyword(String keyword) {
        AuthChecker.checkNotNull(keyword, "Keyword");
        if (keyword.length() > 0) {
            mKeywords.add(keyword);
        }
    }

    /**
     * Returns targeting keywords list which will be sent to server alongside 
     * with ad loading request.
     */
    public List<String> getKeywords() {
        // This returns the stored list itself, so changes made through it change the request.
        return mKeywords;
    }

    /**
     * Sets keywords list which will be sent to server alongside with ad loading
     * request.
     * 
     * @see #addKeyword(String)
     */
    public void setKeywords(List<String> keywords) {
        // The list is stored as given, not copied.
        this.mKeywords = keywords;
    }

    @Override
    public int hashCode() {
        // This uses the same four fields as equals, and the two must be kept in step. Keyword and
        // category order matters to both, because lists compare by position.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCategories == null) ? 0 : mCategories.hashCode());
        result = prime * result + ((mKeywords == null) ? 0 : mKeywords.hashCode());
        result = prime * result + ((mLocale == null) ? 0 : mLocale.hashCode());
        result = prime * result + ((mUserProfile == null) ? 0 : mUserProfile.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof AdRequest))
            return false;

        AdRequest other = (AdRequest) obj;
        if (mCategories == null) {
            if (other.mCategories != null)
                return false;
        } else if (!mCategories.equals(other.mCategories))
            return false;

        if (mKeywords == null) {
            if (other.mKeywords != null)
                return false;
        } else if (!mKeywords.equals(other.mKeywords))
            return false;

        if (mLocale == null) {
            if (other.mLocale != null)
                return false;
        } else if (!mLocale.equals(other.mLocale))
            return false;

        if (mUserProfile == null) {
            if (other.mUserProfile != null)
                return false;
        } else if (!mUserProfile.equals(other.mUserProfile))
            return false;
        return true;
    }

}
