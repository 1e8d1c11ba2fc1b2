/*
 * Posts a location to the locate endpoint as a background task and hands the parsed answer to one
 * callback; nothing is returned to the caller.
 */
package in.ubee.api.location;

import android.content.Context;

import in.ubee.api.UbeeApi;
import in.ubee.api.models.Location;
import in.ubee.private_.ApiUrls;
import in.ubee.private_.ErrorLogger;
import in.ubee.private_.NetworkRequester;
import in.ubee.private_.TaskExecutor;

import org.json.JSONObject;

/**
 * Sends a location to the location server in the background and hands the location it answers
 * to the callback. Failures are logged and the callback is not called.
 */
public class LocationReporter {

    private static final String TAG = "LocationReporter";

    private final Context context;

    public LocationReporter(Context context) {
        // The application context is kept so the queued task does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void sendLocation(Context context, final Location location, final LocationCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UbeeApi api = UbeeApi.getInstance(LocationReporter.this.context);
                    // The request body is the location's own JSON with the application tag and the
                    // OS type added.
                    JSONObject body = location.parseToJSON().put("app_id", api.getTag()).put("os_type", "android");
                    JSONObject answer = new NetworkRequester(LocationReporter.this.context, api)
                            .execute(ApiUrls.locationLocateRequest(), body.toString());
                    // Reached only when the request and the parsing of the answer both succeed.
                    callback.onLocation(new Location(answer));
                } catch (Throwable t) {
                    // The catch also covers the callback, so an exception thrown inside onLocation
                    // is logged here rather than propagated.
                    ErrorLogger.log(LocationReporter.this.context, TAG, t);
                }
            }
        });
    }
}
