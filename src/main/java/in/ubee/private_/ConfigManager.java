package in.ubee.private_;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import in.ubee.models.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the ad configuration the server last sent and keeps it on the device, so that it is sent
 * back with the ad requests of later runs too.
 */
public final class ConfigManager {

    private static final String TAG = ConfigManager.class.getSimpleName();
    private static final String PREFS_NAME = "in.ubee.private_.ConfigManager";
    private static final String PREFS_AD_CONFIG = "ad_config";

    private static ConfigManager instance;

    private final SharedPreferences prefs;
    private AdConfig adConfig;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREFS_AD_CONFIG, null);
        if (stored != null) {
            try {
                adConfig = new AdConfig(new JSONObject(stored));
            } catch (JSONException e) {
                Log.w(TAG, "Stored AdConfig could not be read", e);
            }
        }
    }

    /**
     * @return the last configuration received, or null if none was ever received
     */
    public synchronized AdConfig getAdConfig() {
        return adConfig;
    }

    public synchronized void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
        DeviceUtils.applyEditor(prefs.edit().putString(PREFS_AD_CONFIG, adConfig.toJSON().toString()));
    }
}
