package in.ubee.api.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import in.ubee.android.R;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdModel;
import in.ubee.private_.AdLog;
import in.ubee.private_.AdLoadTask;
import in.ubee.private_.AdValidator;
import in.ubee.private_.AdVisualizationManager;
import in.ubee.private_.AuthChecker;
import in.ubee.private_.CancelableTask;
import in.ubee.private_.ContextValidator;
import in.ubee.private_.DebugLog;
import in.ubee.resources.exception.UbeeException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Banner Ad View.
 * <p />
 * AdView should be added to layout xml
 * <pre>
 * {@code
 *     <in.ubee.api.ads.AdView
 *      xmlns:ub="http://schemas.android.com/apk/res-auto"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content" />
 * }
 * </pre>
 *
 * <p />
 * It is possible overriding some attributes
 * <pre>
 * {@code
 *     <in.ubee.api.ads.AdView
 *      xmlns:ub="http://schemas.android.com/apk/res-auto"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      ub:ubLoadOnAttach="true"
 *      ub:ubTimeout="60"
 *      ub:ubAutoRefreshInterval="30" />
 * }
 * </pre>
 *
 * <p />
 * It is possible setting Auto refresh interval on {@link AdView}.
 * When an interval is set, a new ad is requested automatically after each load or error, as long as the
 * {@linkplain AdView} is shown, attached to a window and the screen is on. {@link #onPause()} stops the refresh and
 * {@link #onResume()} schedules it again.
 *
 * <p />
 * Example:
 * <pre>
 * {@code
 * AdView adView
 *  .....
 *  adView.setAutoRefreshInterval(AdView.AUTO_REFRESH_INTERVAL_MAX);
 *  adView.setAdListener(new AdViewListener() {
 *      onAdError(AdView adView, AdError adError) {
 *          // Error occurred
 *      }
 *      onAdViewReady(AdView adView) {
 *          // Ad loaded successfully
 *      }
 *  });
 *  adView.loadAd();
 * }
 * </pre>
 *
 * <p />
 * It is possible to pass an {@link AdRequest} to {@link #loadAd(AdRequest)}.
 *
 * @see AdViewListener
 * @see AdRequest
 */
public class AdView extends AdContentView {
    /**
     * Log tag for this view.
     */
    public static final String TAG = "AdView";

    /**
     * Default timeout (in seconds) for AdView request
     */
    public static final int TIMEOUT_DEFAULT = 20;
    /**
     * Minimum value (in seconds) for AdView request
     */
    public static final int TIMEOUT_MIN = 5;

    /**
     * Disables the auto refresh functionality of AdView
     */
    public static final int AUTO_REFRESH_DISABLED = 0;

    /**
     * Default auto refresh interval (in seconds) for AdView
     */
    public static final int AUTO_REFRESH_INTERVAL_DEFAULT = 30;

    /**
     * Minimum auto refresh interval (in seconds) for AdView
     */
    public static final int AUTO_REFRESH_INTERVAL_MIN = 30;

    /**
     * Maximum auto refresh interval (in seconds) for AdView
     */
    public static final int AUTO_REFRESH_INTERVAL_MAX = 120;

    protected static final boolean LOAD_ON_ATTACH_DEFAULT_VALUE = false;

    private static final long AUTO_REFRESH_INTERVAL_MIN_IN_MILLIS = 30000L;

    private AdVisualizationManager mAdEventManager;
    private AtomicBoolean mRefreshIsScheduled;
    private View.OnClickListener mOnClickListener;
    private PowerManager mPowerManager;
    private int mTimeout;
    private long mRequestCompletedTimestamp;
    private LoadState mLoadState;
    private int mAutoRefreshInterval;
    private CancelableTask mRefreshTask;
    private AdViewListener mAdViewListener;
    private AdRequest mAdRequest;

    private boolean mAutomatic;
    private boolean mLoadOnAttach;

    /**
     * Creates an instance of {@link AdView}
     *
     * @param context The Context the {@link AdView} is using.
     */
    public AdView(Context context) {
        super(context);
        init(context, null, -1, -1);
    }

    /**
     * Creates an instance of {@link AdView}
     *
     * @param context The Context the {@link AdView} is using.
     * @param attrs   Attribute set for customizing AdView
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1, -1);
    }

    /**
     * Creates an instance of {@link AdView}
     *
     * @param context      The Context the {@link AdView} is using.
     * @param attrs        Attribute set for customizing AdView
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, -1);
    }

    /**
     * Creates an instance of {@link AdView}
     *
     * @param context      The Context the {@link AdView} is using.
     * @param attrs        Attribute set for customizing AdView
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     */
    @SuppressLint("NewApi")
    public AdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Skipped entirely in the layout editor, so no SDK init and no fields set there. Attributes
     * from XML go through the setters, so they are clamped the same way as values set in code.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!isInEditMode()) {
            mTimeout = TIMEOUT_DEFAULT;
            mLoadOnAttach = LOAD_ON_ATTACH_DEFAULT_VALUE;
            mAutoRefreshInterval = AUTO_REFRESH_INTERVAL_DEFAULT;
            mRefreshIsScheduled = new AtomicBoolean(false);
            Ubee.init(context, UbeeOptions.getInstance(context));

            mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Without authorization the view starts in ON_AD_ERROR. This keeps onAttachedToWindow
            // from loading (it needs UNLOADED), while scheduleRefresh still accepts the state.
            mLoadState = UbeeApi.isAuthorized() ? LoadState.UNLOADED : LoadState.ON_AD_ERROR;
            mAutomatic = true;

            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ubAdView);
                // An XML timeout below TIMEOUT_MIN becomes 5. A refresh interval of 10 becomes 30
                // and 200 becomes 120; 0 disables refresh.
                setLoadOnAttach(typedArray.getBoolean(R.styleable.ubAdView_ubLoadOnAttach, LOAD_ON_ATTACH_DEFAULT_VALUE));
                setTimeout(typedArray.getInteger(R.styleable.ubAdView_ubTimeout, TIMEOUT_DEFAULT));
                setAutoRefreshInterval(typedArray.getInteger(R.styleable.ubAdView_ubAutoRefreshInterval, AUTO_REFRESH_INTERVAL_DEFAULT));
                typedArray.recycle();
            }
        }
    }

    /**
     * Registers an ad visualization when the visibility changes.
     */
    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (isInEditMode()) {
            return;
        }

        registerVisualization();
    }

    /**
     * Registers an ad visualization and, if enabled, loads the first ad when attached to a window.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        registerVisualization();

        // Only the first ad is loaded on attach; later attaches rely on the refresh task.
        if (mLoadState == LoadState.UNLOADED && mLoadOnAttach) {
            loadAd(AdRequest.defaultRequest(getContext()));
        }
    }

    /**
     * Stops refresh task if AdView is detached from Window hierarchy.
     */
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRefreshTimer();
    }

    @Override
    final protected void onAdReadyToBeShown(AdModel ad) {
        // An ad arriving after onDestroy is dropped, so DESTROYED stays final.
        if (mLoadState == LoadState.DESTROYED) {
            return;
        }
        if (mAutomatic) {
            AdLog.info("AdView request has finished");
        }

        // This stamp drives the 30 s throttle in loadAd. It must be set before scheduleRefresh.
        mRequestCompletedTimestamp = System.currentTimeMillis();
        // A new manager for each ad, so visualizations and clicks are reported against the ad now
        // shown.
        mAdEventManager = new AdVisualizationManager(ad);
        // Must be LOADED before registerVisualization and scheduleRefresh below, because both
        // check the state.
        mLoadState = LoadState.LOADED;

        if (mAdViewListener != null) {
            mAdViewListener.onAdViewReady(this);
        }
        registerVisualization();
        scheduleRefresh(getAutoRefreshIntervalInMilis());
    }

    @Override
    protected void onAdClick(AdModel model, String url) {
        // Clicks are ignored until an ad has been ready at least once.
        if (mAdEventManager != null) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }

            mAdEventManager.openAdActivity(getContext(), url);
            if (mAdViewListener != null) {
                mAdViewListener.onAdLeftApplication(this);
            }
        }
    }

    /**
     * A visualization is counted only while a loaded ad is attached, shown and the screen is on.
     * Callers may call this freely on any lifecycle change.
     */
    private void registerVisualization() {
        if (mAutomatic
                && mLoadState == LoadState.LOADED
                && mAdEventManager != null
                && isAttachedToTheWindow()
                && isShown()
                && isScreenOn()) {
            mAdEventManager.registerVisualization(getContext());
        }
    }

    /**
     * At most one refresh is pending: compareAndSet lets only the first caller through until the
     * task runs or is cancelled. Nothing is scheduled while UNLOADED, LOADING or DESTROYED, or
     * with refresh disabled.
     */
    private void scheduleRefresh(long delayInMillis) {
        if (isAutoRefreshEnabled()
                && isScreenOn()
                && (mLoadState == LoadState.LOADED || mLoadState == LoadState.ON_AD_ERROR)
                && mRefreshIsScheduled.compareAndSet(false, true)) {
            mRefreshTask = new CancelableTask() {
                @Override
                public void execute() {
                    // The flag is cleared before loading or rescheduling, otherwise both paths
                    // would be refused by compareAndSet.
                    mRefreshTask = null;
                    mRefreshIsScheduled.set(false);
                    // After an error the retry runs even if the view is hidden. After a success, a
                    // hidden view waits another full interval instead of loading.
                    if (((isShown() && isAttachedToTheWindow()) || mLoadState == LoadState.ON_AD_ERROR)
                            && isScreenOn()) {
                        loadAd(mAdRequest);
                    } else {
                        AdLog.info("AdView refresh task was canceled. AdView is not visible.");
                        scheduleRefresh(getAutoRefreshIntervalInMilis());
                    }
                }
            };

            ContextValidator.postDelayed(mRefreshTask, delayInMillis, TimeUnit.MILLISECONDS);
            AdLog.info("AdView refresh scheduled in " + TimeUnit.MILLISECONDS.toSeconds(delayInMillis) + " seconds.");
        }
    }

    /**
     * Logs the error and notifies the listener.
     */
    @Override
    protected final void onAdErrorReceived(AdError adError) {
        AdLog.error("AdView error: (" + adError + ")");
        if (mAdViewListener != null) {
            mAdViewListener.onAdError(this, adError);
        }
    }

    private void cancelRefreshTimer() {
        if (mRefreshTask != null) {
            AdLog.info("AdView refresh was stopped");
            mRefreshTask.cancel();
            mRefreshTask = null;
        }

        // Reset even when no task exists, so a later scheduleRefresh is never blocked by a stale
        // flag.
        mRefreshIsScheduled.set(false);
    }

    /**
     * AdView resumes its refresh task when the activity resumes
     */
    public void onResume() {
        AuthChecker.log("AdView onResume method");
        registerVisualization();
        scheduleRefresh(getAutoRefreshIntervalInMilis());
    }

    /**
     * AdView cancels its refresh task when the activity pauses
     */
    public void onPause() {
        AuthChecker.log("AdView onPause method");
        cancelRefreshTimer();
    }

    /**
     * AdView would not refresh anymore.
     */
    public void onDestroy() {
        AuthChecker.log("AdView onDestroy method");
        // DESTROYED makes every later loadAd report REQUEST_INVALID without changing state.
        // Refresh is also disabled so onResume cannot schedule again.
        mLoadState = LoadState.DESTROYED;
        cancelRefreshTimer();
        setAutoRefreshDisabled();
        setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        // Kept here instead of being passed to View. It is called from onAdClick, before the ad
        // activity opens.
        mOnClickListener = onClickListener;
    }

    /**
     * Request Ad for showing in Ad View.
     * <p />
     * Instance of {@link AdViewListener} has to be passed via {@link #setAdListener(AdViewListener)} for getting
     * notice about ad errors and successfully loaded ads.
     *
     * @see #setAdListener(AdViewListener)
     */
    public final void loadAd() {
        // The null request only reaches the posted task, which reports INTERNAL_ERROR while still
        // unauthorized.
        if (!UbeeApi.isAuthorized()) {
            loadAd(null);
        } else {
            loadAd(AdRequest.defaultRequest(getContext()));
        }
    }

    /**
     * @see #loadAd()
     * @see AdRequest
     */
    public final void loadAd(final AdRequest adRequest) {
        // All checks run later in the posted task, not at call time. State may change between the
        // call and the check.
        ContextValidator.post(new Runnable() {
            @Override
            public void run() {
                // Checked first so a destroyed view never leaves DESTROYED.
                if (mLoadState == LoadState.DESTROYED) {
                    AdLog.error("AdView.loadAd() failed. AdView already destroyed");
                    onAdErrorReceived(AdError.REQUEST_INVALID);
                    return;
                }

                // Check current Android SDK version
                if (!AuthChecker.isSdkVersionValid()) {
                    AdLog.error("AdView.loadAd() failed. Invalid SDK Version");
                    mLoadState = LoadState.ON_AD_ERROR;
                    onAdErrorReceived(AdError.INVALID_SDK_VERSION);
                    return;
                }

                // A call during a load is dropped silently, not queued; the newer request is lost.
                if (mLoadState == LoadState.LOADING) {
                    return;
                }

                if (!UbeeApi.isAuthorized()) {
                    mLoadState = LoadState.ON_AD_ERROR;
                    onAdErrorReceived(AdError.INTERNAL_ERROR);
                    return;
                }

                try {
                    AdValidator.validateAdView(AdView.this);
                } catch (AdvertisementRequestException e) {
                    String errorMsg = UbeeException.getFormattedMessage(e);
                    AdLog.error(errorMsg);
                    mLoadState = LoadState.ON_AD_ERROR;
                    onAdErrorReceived(AdError.REQUEST_INVALID);
                    return;
                }

                // Stops a pending refresh from firing while this request is in flight.
                cancelRefreshTimer();

                // Stored so refresh tasks repeat the same request.
                mAdRequest = adRequest;
                long timeFromPreviousRequest = System.currentTimeMillis() - mRequestCompletedTimestamp;
                // mRequestCompletedTimestamp starts at 0, so the first load always passes. If the
                // last request finished 12 s ago, the load is deferred by 30000 - 12000 = 18000
                // ms. Deferral goes through scheduleRefresh, so with refresh disabled or an
                // UNLOADED state the call does nothing.
                if (timeFromPreviousRequest > AUTO_REFRESH_INTERVAL_MIN_IN_MILLIS) {
                    AdLog.info("AdView is loading");
                    mLoadState = LoadState.LOADING;
                    registerVisualization();
                    AdRequestParams params = new AdRequestParams(getContext(), getType(), mAdRequest, mTimeout);
                    requestAd(params);
                } else {
                    scheduleRefresh(AUTO_REFRESH_INTERVAL_MIN_IN_MILLIS - timeFromPreviousRequest);
                }
            }
        });


    }

    private void requestAd(AdRequestParams params) {
        AdLoader.load(new AdLoadTask(getContext(), params) {
            @Override
            public void onAdFailed(AdError adError) {
                // Errors are stamped too, so retries are throttled like successes.
                mRequestCompletedTimestamp = System.currentTimeMillis();
                // The listener runs before the state changes, so isLoading() still returns true
                // inside onAdError.
                AdView.this.onAdErrorReceived(adError);
                // Must precede scheduleRefresh, which refuses the LOADING state. A destroyed view
                // stays DESTROYED.
                if (mLoadState != LoadState.DESTROYED) {
                    mLoadState = LoadState.ON_AD_ERROR;
                }
                scheduleRefresh(getAutoRefreshIntervalInMilis());
            }

            @Override
            public void onAdLoaded(AdModel ad) {
                if (DebugLog.isEnabled()) {
                    Log.d(AdView.TAG, "AdRequest has finished");
                }
                loadFrom(ad);
            }
        });
    }

    /**
     * Sets listener to AdView and listens for several events.
     *
     * @see AdViewListener
     */
    public final void setAdListener(AdViewListener listener) {
        mAdViewListener = listener;
    }

    /**
     * Returns true if ad has already loaded successfully
     */
    public final boolean isLoaded() {
        return mLoadState == LoadState.LOADED;
    }

    /**
     * Returns true if ad has been requested and it has not finished yet.
     */
    public final boolean isLoading() {
        return mLoadState == LoadState.LOADING;
    }

    /**
     * Indicates whether AdView should automatically load an ad when attached to a window
     */
    public void setLoadOnAttach(boolean loadOnAttach) {
        mLoadOnAttach = loadOnAttach;
    }

    /**
     * Auto Refresh Interval (in seconds). Returns 0 if disabled.
     */
    public int getAutoRefreshInterval() {
        return mAutoRefreshInterval;
    }

    /**
     * Returns true if auto refresh is enabled
     */
    public boolean isAutoRefreshEnabled() {
        return mAutoRefreshInterval != AUTO_REFRESH_DISABLED;
    }

    /**
     * Disables the auto refresh functionality of AdView
     *
     * @see #setAutoRefreshInterval(int)
     */
    public void setAutoRefreshDisabled() {
        setAutoRefreshInterval(AUTO_REFRESH_DISABLED);
    }

    /**
     * Sets AdView auto refresh interval
     * <p />
     * Allowed values for interval parameter:
     *
     * <ul>
     * <li>{@link #AUTO_REFRESH_DISABLED}</li>
     * <li>{@link #AUTO_REFRESH_INTERVAL_MIN} to {@link #AUTO_REFRESH_INTERVAL_MAX} seconds</li>
     * </ul>
     * <p />
     * Refresh interval should be in range from 30 to 120 seconds or disable refresh functionality. Otherwise interval
     * is clamped to {@link #AUTO_REFRESH_INTERVAL_MIN} or {@link #AUTO_REFRESH_INTERVAL_MAX}
     */
    public void setAutoRefreshInterval(int interval) {
        // Disabling cancels a pending refresh. Enabling does not schedule one; that waits for the
        // next load, error or onResume. Negative values clamp to 30.
        if (interval == AUTO_REFRESH_DISABLED) {
            cancelRefreshTimer();
        } else if (interval < AUTO_REFRESH_INTERVAL_MIN) {
            interval = AUTO_REFRESH_INTERVAL_MIN;
        } else if (interval > AUTO_REFRESH_INTERVAL_MAX) {
            interval = AUTO_REFRESH_INTERVAL_MAX;
        }

        mAutoRefreshInterval = interval;
    }

    public int getTimeout() {
        return mTimeout;
    }

    /**
     * Sets the timeout for AdView request, never below {@link #TIMEOUT_MIN}
     */
    public void setTimeout(int timeoutInSeconds) {
        // Only a lower bound: 3 becomes 5, while large values pass through unchanged.
        mTimeout = timeoutInSeconds < TIMEOUT_MIN ? TIMEOUT_MIN : timeoutInSeconds;
    }

    private long getAutoRefreshIntervalInMilis() {
        // 30 s gives 30000 ms; disabled gives 0.
        return TimeUnit.SECONDS.toMillis(getAutoRefreshInterval());
    }

    private boolean isScreenOn() {
        return mPowerManager.isScreenOn();
    }

    @Override
    public void loadFrom(Ad ad) {
        super.loadFrom(ad);
    }

    /**
     * Normal cycle: UNLOADED → LOADING → LOADED or ON_AD_ERROR → LOADING again. DESTROYED is
     * final.
     */
    private enum LoadState {
        UNLOADED, LOADING, LOADED, ON_AD_ERROR, DESTROYED
    }
}
