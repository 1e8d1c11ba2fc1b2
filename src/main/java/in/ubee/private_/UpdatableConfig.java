package in.ubee.private_;

import android.content.Context;
import android.util.Log;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel;
import in.ubee.models.util.ModelBase;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Config that is persisted locally and refreshed from a remote url on a background thread.
 * Subclasses supply the defaults, the url, the refresh interval and a name.
 */
public abstract class UpdatableConfig extends ModelBase {

    public static final String TAG = UpdatableConfig.class.getSimpleName();

    // Contains last time when this class was updated.
    @JsonModel.JsonField(key = "last_updating_timestamp@HYIDFaDFS")
    private long lastUpdateTimestamp;

    /**
     * resetDefaults runs inside this super constructor. Subclass instance fields must therefore
     * have no initializers, since those would run afterwards and overwrite the defaults.
     */
    public UpdatableConfig(Context context)
    {
        resetDefaults();
        restore(context);
    }

    protected abstract void resetDefaults();
    public abstract ApiRequest getConfigUrl();
    protected abstract long getUpdateIntervalMillis();

    protected void startUpdateIfDue(Context context)
    {
        if (isUpdateDue()) {
            ConfigUpdateManager.startUpdateThread(context, getConfigName(), this);
        }
    }

    /**
     * Advances the timestamp only when the last update is over an hour old. Repeated calls within
     * that hour do not rewrite storage.
     */
    public void refreshIfStale(Context context)
    {
        if (!isFresh()) {
            markUpdated(context);
            if (DebugLog.isEnabled()) {
                Log.i(TAG, getConfigName() + " timestamp was updated");
            }
        }
    }

    private boolean isUpdateDue()
    {
        // Example: last update at T with a 24-hour interval; an update is due after T + 86,400,000
        // ms. A timestamp of 0 makes it due at once, as does a zero interval.
        return System.currentTimeMillis() > (lastUpdateTimestamp + getUpdateIntervalMillis());
    }

    private boolean isFresh()
    {
        long currentTime = System.currentTimeMillis();
        long updateTime = lastUpdateTimestamp;
        long freshInterval = TimeUnit.HOURS.toMillis(1);
        return currentTime < updateTime + freshInterval;
    }

    void markUpdated(Context context)
    {
        lastUpdateTimestamp = System.currentTimeMillis();
        persist(context);
    }

    /**
     * @param data sets all values in json to this model
     * @throws in.ubee.models.exceptions.InvalidMappingException
     */
    public void loadFromJson(Context context, JSONObject data) throws InvalidMappingException
    {
        // Reset first, so keys missing from the new json fall back to defaults. If parsing throws,
        // the stored values are loaded again, the timestamp is not advanced and the update stays due.
        resetDefaults();
        try {
            parseFromJSON(data);
        } catch (InvalidMappingException e) {
            resetDefaults();
            restore(context);
            throw e;
        }
        markUpdated(context);
    }
}
