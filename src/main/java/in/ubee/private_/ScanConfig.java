/*
 * Holds the scanning settings for GPS, network location and Wi-Fi in one lazily created instance,
 * following the same cycle as the other configs. Defaults are set, stored values are restored, and
 * each getInstance call may start a background refresh from scanConfigUrl once selfUpdateTime has
 * passed since the last update.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.models.util.JsonModel;

import java.util.concurrent.TimeUnit;

public final class ScanConfig extends UpdatableConfig {

    private static ScanConfig instance;

    /**
     * Defaults are in milliseconds, as are the values read from JSON; for example, the GPS
     * interval default of 30 minutes is 1,800,000 ms.
     */
    private static final long DEFAULT_UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(24);
    private static final long DEFAULT_GPS_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
    private static final long DEFAULT_GPS_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    private static final long DEFAULT_COARSE_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    private static final long DEFAULT_FINE_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    private static final long DEFAULT_WIFI_TIMEOUT = TimeUnit.SECONDS.toMillis(15);
    private static final long DEFAULT_WIFI_TIMEOUT_LONG = TimeUnit.MINUTES.toMillis(30);

    /**
     * These fields must stay without initializers, because resetDefaults and restore run from the
     * superclass constructor before any field initializers in this class would run and overwrite
     * them.
     */
    @JsonModel.JsonField(key = "self_update_time")
    private long selfUpdateTime;

    @JsonModel.JsonField(key = "gps_scan_timeout")
    private long gpsScanTimeout;

    @JsonModel.JsonField(key = "gps_scan_interval")
    private long gpsScanInterval;

    @JsonModel.JsonField(key = "coarse_location_scan_interval")
    private long coarseLocationScanInterval;

    @JsonModel.JsonField(key = "fine_location_scan_interval")
    private long fineLocationScanInterval;

    @JsonModel.JsonField(key = "gps_provider_enabled")
    private boolean gpsProviderEnabled;

    @JsonModel.JsonField(key = "network_provider_enabled")
    private boolean networkProviderEnabled;

    @JsonModel.JsonField(key = "wifi_scan_timeout")
    private long wifiScanTimeout;

    @JsonModel.JsonField(key = "wifi_scan_timeout")
    private long wifiScanTimeoutLong;


    public static ScanConfig getInstance(Context context)
    {
        if(instance == null) {
            instance = new ScanConfig(context);
        }
        // Runs on every call, not only when the instance is created, so a long-lived process still
        // refreshes once selfUpdateTime has elapsed.
        instance.startUpdateIfDue(context);
        return instance;
    }

    private ScanConfig(Context context)
    {
        super(context);
    }

    @Override
    protected long getUpdateIntervalMillis()
    {
        return selfUpdateTime;
    }

    public boolean isGpsProviderEnabled()
    {
        return gpsProviderEnabled;
    }

    public boolean isNetworkProviderEnabled()
    {
        return networkProviderEnabled;
    }

    public long getGpsScanInterval()
    {
        return gpsScanInterval;
    }

    public long getCoarseLocationScanInterval()
    {
        return coarseLocationScanInterval;
    }

    public long getGpsScanTimeout()
    {
        return gpsScanTimeout;
    }

    public long getFineLocationScanInterval()
    {
        return fineLocationScanInterval;
    }

    @Override
    public ApiRequest getConfigUrl()
    {
        return ApiUrls.scanConfigUrl();
    }

    @Override
    protected void resetDefaults()
    {
        selfUpdateTime = DEFAULT_UPDATE_INTERVAL;
        wifiScanTimeout = DEFAULT_WIFI_TIMEOUT;
        gpsScanTimeout = DEFAULT_GPS_TIMEOUT;
        gpsScanInterval = DEFAULT_GPS_INTERVAL;
        coarseLocationScanInterval = DEFAULT_COARSE_INTERVAL;
        fineLocationScanInterval = DEFAULT_FINE_INTERVAL;
        // By default only the network provider is enabled, and GPS stays off until a fetched
        // config turns it on.
        networkProviderEnabled = true;
        gpsProviderEnabled = false;
        wifiScanTimeoutLong = DEFAULT_WIFI_TIMEOUT_LONG;
    }

    @Override
    protected String getConfigName()
    {
        // This is also the key under which ConfigUpdateManager records this config's update
        // thread.
        return "ScanConfig";
    }
}
