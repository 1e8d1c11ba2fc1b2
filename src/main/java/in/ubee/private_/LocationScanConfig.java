/*
 * Holds the timing rules for location requests in one lazily created instance. Construction
 * through UpdatableConfig sets the defaults and then restores stored values. Every getInstance
 * call checks whether an update is due and may start a background fetch from locationConfigUrl,
 * whose JSON keys fill the annotated fields.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.models.util.JsonModel;

import java.util.concurrent.TimeUnit;

public final class LocationScanConfig extends UpdatableConfig {

    private static LocationScanConfig instance;

    private static final long DEFAULT_UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(24);
    private static final long DEFAULT_FINE_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    private static final long DEFAULT_COARSE_REQUEST_INTERVAL = TimeUnit.MINUTES.toMillis(3);
    private static final long DEFAULT_FAILURE_INTERVAL = TimeUnit.HOURS.toMillis(1);

    /**
     * No field here has an initializer. The superclass constructor calls resetDefaults and restore
     * before this class's field initializers would run, so an initializer would overwrite those
     * values.
     */
    @JsonModel.JsonField(key = "self_update_time")
    private long selfUpdateTime;

    @JsonModel.JsonField(key = "fine_location_interval")
    private long fineLocationInterval;

    @JsonModel.JsonField(key = "coarse_location_request_interval")
    private long coarseLocationRequestInterval;

    @JsonModel.JsonField(key = "location_interval_after_failures")
    private long locationIntervalAfterFailures;

    @JsonModel.JsonField(key = "threshold_for_location_failures")
    private int thresholdForLocationFailures;

    public static LocationScanConfig getInstance(Context context)
    {
        if(instance == null) {
            instance = new LocationScanConfig(context);
        }
        instance.startUpdateIfDue(context);
        return instance;
    }

    private LocationScanConfig(Context context)
    {
        super(context);
    }

    public int getThresholdForLocationFailures()
    {
        return thresholdForLocationFailures;
    }

    public long getLocationIntervalAfterFailures()
    {
        return locationIntervalAfterFailures;
    }

    public long getFineLocationInterval()
    {
        return fineLocationInterval;
    }

    public long getCoarseLocationRequestInterval()
    {
        return coarseLocationRequestInterval;
    }

    /**
     * The update interval is itself configurable and is read as milliseconds. With the 24-hour
     * default of 86,400,000 ms, a config last updated at time T becomes due once the clock passes
     * T plus 86,400,000.
     */
    @Override
    protected long getUpdateIntervalMillis()
    {
        return selfUpdateTime;
    }

    @Override
    public ApiRequest getConfigUrl()
    {
        return ApiUrls.locationConfigUrl();
    }

    @Override
    protected void resetDefaults()
    {
        selfUpdateTime = DEFAULT_UPDATE_INTERVAL;
        fineLocationInterval = DEFAULT_FINE_LOCATION_INTERVAL;
        coarseLocationRequestInterval = DEFAULT_COARSE_REQUEST_INTERVAL;
        thresholdForLocationFailures = 7;
        locationIntervalAfterFailures = DEFAULT_FAILURE_INTERVAL;
    }

    /**
     * This is also the key under which ConfigUpdateManager records this config's update thread.
     */
    @Override
    protected String getConfigName()
    {
        return "LocationScanConfig";
    }
}
