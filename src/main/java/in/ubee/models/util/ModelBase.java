package in.ubee.models.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import in.ubee.models.exceptions.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link JsonModel} kept on the device: its annotated fields are stored as one JSON text in
 * the SDK's preferences, under the name of the model.
 */
public abstract class ModelBase extends JsonModel {

    private static final String TAG = ModelBase.class.getSimpleName();
    private static final String PREFS_NAME = "in.ubee.models.util.ModelBase";

    private static final long serialVersionUID = 1L;

    /**
     * Name this model is stored under.
     */
    protected abstract String getConfigName();

    /**
     * Loads the stored values over the current ones. Nothing stored, or a stored text that can no
     * longer be read, keeps the current values.
     */
    public void restore(Context context) {
        String data = getPrefs(context).getString(getConfigName(), null);
        if (data != null) {
            try {
                parseFromJSON(new JSONObject(data));
            } catch (JSONException | InvalidMappingException e) {
                Log.w(TAG, getConfigName() + " could not be restored", e);
            }
        }
    }

    public void persist(Context context) {
        try {
            getPrefs(context).edit().putString(getConfigName(), parseToJSON().toString()).apply();
        } catch (InvalidMappingException e) {
            Log.w(TAG, getConfigName() + " could not be persisted", e);
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
