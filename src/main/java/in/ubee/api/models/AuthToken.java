package in.ubee.api.models;

import android.content.Context;
import android.content.SharedPreferences;

import in.ubee.private_.ApiRequest;

/**
 * OAuth-style credentials of one API: the key and secret configured by the app, and the access
 * token the server granted for them with its lifetime. Kept in SharedPreferences, so a granted token
 * survives restarts; a different key or secret drops it.
 */
public abstract class AuthToken {

    private static final String KEY = "key";
    private static final String SECRET = "secret";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String EXPIRES_IN = "expires_in";
    private static final String ISSUED_AT = "issued_at";

    private final SharedPreferences prefs;

    protected AuthToken(Context context, String name) {
        prefs = context.getSharedPreferences("in.ubee.api.models.AuthToken#" + name, Context.MODE_PRIVATE);
    }

    /** The token endpoint of this API. */
    public abstract ApiRequest getAuthEndpoint();

    public void setCredentials(Context context, String key, String secret) {
        SharedPreferences.Editor editor = prefs.edit().putString(KEY, key).putString(SECRET, secret);
        if (!String.valueOf(key).equals(String.valueOf(getKey())) || !String.valueOf(secret).equals(String.valueOf(getSecret()))) {
            editor.remove(ACCESS_TOKEN).remove(EXPIRES_IN).remove(ISSUED_AT);
        }
        editor.apply();
    }

    public boolean hasCredentials() {
        return getKey() != null && getKey().length() > 0 && getSecret() != null && getSecret().length() > 0;
    }

    public String getKey() {
        return prefs.getString(KEY, null);
    }

    public String getSecret() {
        return prefs.getString(SECRET, null);
    }

    public String getAccessToken() {
        return prefs.getString(ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        prefs.edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    /** Lifetime of the token in milliseconds from its issue time. */
    public void setExpiresIn(long expiresIn) {
        prefs.edit().putLong(EXPIRES_IN, expiresIn).apply();
    }

    /** The token has no known lifetime: it is used until the server refuses it. */
    public void resetExpiration() {
        prefs.edit().remove(EXPIRES_IN).apply();
    }

    public void setIssuedAt(long issuedAt) {
        prefs.edit().putLong(ISSUED_AT, issuedAt).apply();
    }

    /** True when no token was granted or its lifetime has passed. */
    public boolean isExpired() {
        long expiresIn = prefs.getLong(EXPIRES_IN, 0);
        return getAccessToken() == null
                || (expiresIn > 0 && System.currentTimeMillis() >= prefs.getLong(ISSUED_AT, 0) + expiresIn);
    }
}
