package in.ubee.private_;

import android.content.Context;

import in.ubee.api.UbeeApi;

import org.json.JSONObject;

/**
 * Downloads a config from its url and stores it; on failure the config keeps its values and stays
 * due for update.
 */
public final class ConfigUpdateTask implements Runnable {

    private final Context context;
    private final UpdatableConfig config;

    public ConfigUpdateTask(Context context, UpdatableConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    @Override
    public void run() {
        try {
            JSONObject json = UbeeApi.getInstance(context).getConfigured(config);
            if (json != null) {
                config.loadFromJson(context, json);
            }
        } catch (Throwable t) {
            ErrorLogger.log(context, "ConfigUpdateTask", t);
        }
    }
}
