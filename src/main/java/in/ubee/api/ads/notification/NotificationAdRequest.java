package in.ubee.api.ads.notification;

/**
 * The Class NotificationAdRequest.
 *
 * Provides parameters to customize a Notification Ad Request.
 */
public class NotificationAdRequest {

    /** The Constant DEFAULT_NOTIFICATION_ICON. */
    static final int DEFAULT_NOTIFICATION_ICON = android.R.drawable.sym_def_app_icon;

    /** The m mininum notification interval. */
    private long mMinimumNotificationInterval;

    /** The m sound enabled. */
    private boolean mSoundEnabled = true;

    /** The m vibration enabled. */
    private boolean mVibrationEnabled = true;

    /** The m notification icon resource id. */
    private int mNotificationIconResourceId = DEFAULT_NOTIFICATION_ICON;

    /**
     * Returns the minimum interval between notifications.
     *
     * @return the minimum interval between notification ads.
     */
    public long getMinimumNotificationInterval() {
        // Returns 0 unless a value was set.
        return this.mMinimumNotificationInterval;
    }

    /**
     * Sets the minimum notification interval.
     *
     * @param minimuInterval the minimum interval between notification ads.
     */
    public void setMinimumNotificationInterval(long minimuInterval) {
        // Stored as given, with no range check; zero and negative values are kept.
        this.mMinimumNotificationInterval = minimuInterval;
    }

    /**
     * Returns the icon resource Id of the notification.
     *
     * @return the notification icon.
     */
    public int getNotificationIconResourceId() {
        return mNotificationIconResourceId;
    }

    /**
     * Sets the icon resource Id of the notification. This should correspond to a resource (e.g. R.drawable.icon)
     * that contains a status bar icon.
     *
     * @param notificationIconResourceId the notification icon.
     */
    public void setNotificationIconResourceId(int notificationIconResourceId) {
        // Not checked here; the default is the platform's generic app icon.
        this.mNotificationIconResourceId = notificationIconResourceId;
    }

    /**
     * Checks if is vibration enabled.
     *
     * @return true, if vibration is enabled
     */
    public boolean isVibrationEnabled() {
        return mVibrationEnabled;
    }

    /**
     * Sets the vibration enabled.
     *
     * @param enabled true if the notification should vibrate.
     */
    public void setVibrationEnabled(boolean enabled) {
        // Vibration and sound both default to on, so a request that never calls these setters asks
        // for both.
        this.mVibrationEnabled = enabled;
    }

    /**
     * Checks if is sound enabled.
     *
     * @return true, if sound is enabled
     */
    public boolean isSoundEnabled() {
        return this.mSoundEnabled;
    }

    /**
     * Sets the sound enabled.
     *
     * @param enabled true if the notification should use the default sound
     */
    public void setSoundEnabled(boolean enabled) {
        // When applied, this adds the default sound to the notification.
        this.mSoundEnabled = enabled;
    }
}
