package in.ubee.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import in.ubee.private_.DebugLog;
import in.ubee.private_.DeviceUtils;

/**
 * All internal configurations of UbeeSDK are done using this class.
 * 
 */
@SuppressLint("CommitPrefEdits")
public final class UbeeOptions {
   /**
    * Created on the first getInstance call and kept afterwards; contexts passed on later calls are
    * ignored.
    */
   private static UbeeOptions mInstance;

   /**
    * 10 * 1024 * 1024 = 10,485,760, returned by getCacheSize until setCacheSize stores a value.
    */
   private static final long   CACHE_SIZE_DEFAULT                  = 10 * 1024 * 1024;
   private static final String PREFS_NAME                          = "in.ubee.api.UbeeOptions";
   /**
    * These strings are the keys saved on the device. Changing any character makes values stored
    * under the old key unreachable, and the getters then fall back to their defaults.
    */
   private static final String PREFS_MAPS_KEY                      = "in.ubee.api.UbeeOptios#MAPS_KEY";
   private static final String PREFS_MAPS_SECRET                   = "in.ubee.api.UbeeOptios#MAPS_SECRET";
   private static final String PREFS_ADS_KEY                       = "in.ubee.api.UbeeOptios#ADS_KEY";
   private static final String PREFS_ADS_SECRET                    = "in.ubee.api.UbeeOptios#ADS_SECRET";
   private static final String PREFS_DEVELOPMENT_ENABLED           = "in.ubee.api.UbeeOptios#DEVELOPMENT";
   private static final String PREFS_CACHE_SIZE                    = "in.ubee.api.UbeeOptios#CACHE_SIZE";

   /**
    * Only the preferences handle is kept, not the context passed in.
    */
   private final SharedPreferences mPrefs;


   /**
    * Returns the configurations instance.
    * 
    * @param context Any context.
    * @return An instance of this class.
    */
   public static UbeeOptions getInstance(Context context) {
      if (mInstance == null) {
         mInstance = new UbeeOptions(context);
      }
      return mInstance;
   }

   private UbeeOptions(Context context) {
      // MODE_PRIVATE limits the file to this app.
      mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
   }

   /**
    * Gets the <b>Maps API</b> key.
    */
   public String getMapsKey() {
      // Null until setMapsKey has stored a value.
      return mPrefs.getString(PREFS_MAPS_KEY, null);
   }

   /**
    * Gets the <b>Maps API</b> secret.
    */
   public String getMapsSecret() {
      return mPrefs.getString(PREFS_MAPS_SECRET, null);
   }

   /**
    * Sets the <b>Maps API</b> key and secret.
    */
   public void setMapsKey(String key, String secret) {
      // Key and secret go into one editor, so both are saved by the same applyEditor call.
      DeviceUtils.applyEditor(mPrefs.edit().putString(PREFS_MAPS_KEY, key).putString(PREFS_MAPS_SECRET, secret));
   }

   /**
    * Gets the <b>Ads API</b> key.
    */
   public String getAdsKey() {
      // Null until setAdsKey has stored a value.
      return mPrefs.getString(PREFS_ADS_KEY, null);
   }

   /**
    * Gets the <b>Ads API</b> secret.
    */
   public String getAdsSecret() {
      return mPrefs.getString(PREFS_ADS_SECRET, null);
   }

   /**
    * Sets the <b>Ads API</b> key and secret.
    */
   public void setAdsKey(String key, String secret) {
      DeviceUtils.applyEditor(mPrefs.edit().putString(PREFS_ADS_KEY, key).putString(PREFS_ADS_SECRET, secret));
   }

   public void setCacheSize(long size) {
      // The size is stored exactly as given.
      DeviceUtils.applyEditor(mPrefs.edit().putLong(PREFS_CACHE_SIZE, size));
   }

   public long getCacheSize() {
      return mPrefs.getLong(PREFS_CACHE_SIZE, CACHE_SIZE_DEFAULT);
   }

   /**
    * Enable or disable the log reports of the system to LogCat.
    * 
    * @param enabled
    */
   public void setLogEnabled(boolean enabled) {
      // Unlike the other settings, this is not written to the preferences; it only changes
      // DebugLog.
      DebugLog.setEnabled(enabled);
   }

   /**
    * Enables or disables the <b>development environment</b>.
    * 
    * @param enabled <i>true</i> to enable the development environment
    */
   public void setDevelopmentEnvironment(boolean enabled) {
      DeviceUtils.applyEditor(mPrefs.edit().putBoolean(PREFS_DEVELOPMENT_ENABLED, enabled));
   }

   /**
    * Tells whether or not the <i>development environment</i> is enabled.
    */
   public boolean isDevelopmentEnvironment() {
      // False until set, so the development environment is off by default.
      return mPrefs.getBoolean(PREFS_DEVELOPMENT_ENABLED, false);
   }
}
