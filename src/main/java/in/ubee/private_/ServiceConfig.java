/*
 * Lazily creates one config that holds a single setting, serviceDurationWithoutListeners, plus its
 * own refresh interval. As with the other configs, each getInstance call may start a background
 * fetch from serviceConfigUrl once that interval has passed.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.models.util.JsonModel;

import java.util.concurrent.TimeUnit;

public final class ServiceConfig extends UpdatableConfig {

    private static ServiceConfig instance;

    private static final long DEFAULT_UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(24);
    /**
     * Both defaults are in milliseconds: 86,400,000 for the refresh interval and 180,000 for the
     * duration.
     */
    private static final long DEFAULT_DURATION = TimeUnit.MINUTES.toMillis(3);

    /**
     * These fields have no initializers, since the superclass constructor has already set them
     * through resetDefaults and restore.
     */
    @JsonModel.JsonField(key = "self_update_time")
    private long selfUpdateTime;

    @JsonModel.JsonField(key = "service_duration_without_listeners")
    private long serviceDurationWithoutListeners;

    public static ServiceConfig getInstance(Context context)
    {
        if (instance == null) {
            instance = new ServiceConfig(context);
        }
        instance.startUpdateIfDue(context);
        return instance;
    }

    private ServiceConfig(Context context)
    {
        super(context);
    }

    @Override
    public ApiRequest getConfigUrl()
    {
        return ApiUrls.serviceConfigUrl();
    }

    public long getServiceDurationWithoutListeners()
    {
        return serviceDurationWithoutListeners;
    }

    @Override
    protected void resetDefaults()
    {
        selfUpdateTime = DEFAULT_UPDATE_INTERVAL;
        serviceDurationWithoutListeners = DEFAULT_DURATION;
    }

    @Override
    protected long getUpdateIntervalMillis()
    {
        return selfUpdateTime;
    }

    @Override
    protected String getConfigName()
    {
        return "ServiceConfig";
    }
}
