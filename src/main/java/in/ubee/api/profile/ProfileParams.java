package in.ubee.api.profile;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identifies the app and platform in ad requests.
 */
public final class ProfileParams {

    public static void appendTo(Context context, JSONObject params) throws JSONException {
        params.put("app_id", context.getPackageName());
        params.put("os_type", "android");
    }
}
