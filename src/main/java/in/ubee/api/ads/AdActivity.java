/*
 * Runs one of three kinds of ad work in a single activity, chosen by an execution mode taken from
 * the launching intent or from saved state: showing the interstitial ad held by the loader,
 * showing a notification ad carried in the intent, or following an ad click until the user
 * returns. onCreate builds either a click manager or a presenter for that mode. onResume,
 * onBackPressed and onDestroy then act on it, and onSaveInstanceState stores the mode and its
 * state so a recreated activity takes the same path. Failures are logged and end in finish, which
 * for notification ads also starts the app's launch activity.
 */
package in.ubee.api.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeApi;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.interstitial.AdPresenter;
import in.ubee.api.ads.interstitial.InterstitialAd;
import in.ubee.api.ads.interstitial.InterstitialAdPresenter;
import in.ubee.api.ads.core.AdLoader;
import in.ubee.api.ads.notification.NotificationAdDialog;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.NotificationAd;
import in.ubee.private_.AdClickEventManager;
import in.ubee.private_.ErrorLogger;

/**
 * This class is used for specific functions performed by interstitial ads or clicks on ads.
 * It displays interstitial and notification advertisements and handles click events,
 * so it gets notified when the user comes back to the application.
 */
@SuppressLint("Registered")
public class AdActivity extends Activity {

    private static final String TAG = "AdActivity";

    public static final String EXTRA_PARAM_ADVERTISEMENT = "Advertismeent";
    public static final String EXTRA_PARAM_CLICKED_KEY = "ClickedKey";
    /**
     * The mode key is read from the intent on first creation and from the saved bundle on
     * recreation, so one key serves both.
     */
    public static final String EXTRA_PARAM_EXECUTION_MODE = "ExecutionMode";

    public enum ExecutionMode {
        SHOW_INTERSTITIAL_AD, AD_CLICK_MANAGER, DEFAULT_NOTIFICATION
    };

    /**
     * When no recognised mode is given, none of the branches in onCreate runs, so neither
     * mAdClickManager nor mAdPresenter is set.
     */
    private ExecutionMode mMode;

    private AdClickEventManager mAdClickManager;
    private AdPresenter mAdPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Make sure the Ubee API is initialized, as this activity may be started directly by an intent.
            Ubee.init(this, UbeeOptions.getInstance(this));

            // Leaves before any extra is read; mMode is still null here, so finish does not start
            // the launch activity.
            if (!UbeeApi.isReady()) {
                finish();
                return;
            }

            // Check if activity was recreated by system
            if (savedInstanceState != null) {
                mMode =
                        (ExecutionMode) savedInstanceState.getSerializable(EXTRA_PARAM_EXECUTION_MODE);

                if (mMode == ExecutionMode.AD_CLICK_MANAGER) {
                    mAdClickManager = new AdClickEventManager(savedInstanceState);
                } else if (mMode == ExecutionMode.SHOW_INTERSTITIAL_AD) {
                    loadInterstialAd(savedInstanceState);
                } else if (mMode == ExecutionMode.DEFAULT_NOTIFICATION) {
                    loadNotificationAd(savedInstanceState);
                }
                // Returning keeps a recreated activity built from the bundle alone, so no second
                // click manager is made from the intent extras.
                return;
            }

            // If the intent has no extras, getExtras returns null and the NullPointerException
            // reaches the catch below, which logs it and finishes.
            mMode =
                    (ExecutionMode) getIntent().getExtras().getSerializable(EXTRA_PARAM_EXECUTION_MODE);

            if (mMode == ExecutionMode.AD_CLICK_MANAGER) {
                AdModel advertisement =
                        (AdModel) getIntent().getSerializableExtra(EXTRA_PARAM_ADVERTISEMENT);
                String key = getIntent().getStringExtra(EXTRA_PARAM_CLICKED_KEY);
                mAdClickManager = new AdClickEventManager(advertisement, key);
            } else if (mMode == ExecutionMode.SHOW_INTERSTITIAL_AD) {
                loadInterstialAd(null);
            } else if (mMode == ExecutionMode.DEFAULT_NOTIFICATION) {
                loadNotificationAd(null);
            }
        } catch (Throwable t) {
            onError(t);
        }
    }

    private void loadInterstialAd(Bundle savedState) {
        // The interstitial comes from the loader, not the intent; null means none is loaded, and
        // the activity closes at once.
        InterstitialAd ad = AdLoader.getInstance(this).getInterstitialAd();
        if (ad == null) {
            finish();
        } else {
            // A landscape ad locks the sensor to landscape; any other orientation value falls to
            // portrait.
            if (ad.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                //force the ad's orientation while it is shown
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            // savedState is null on first launch and the bundle on recreation, letting the
            // presenter restore its own state.
            mAdPresenter = new InterstitialAdPresenter(this, ad, savedState);
            setContentView(mAdPresenter.createContentView());
        }
    }

    private void loadNotificationAd(Bundle savedState) {
        // Even on recreation the ad itself is reread from the intent; only the presenter's state
        // comes from savedState.
        final NotificationAd notification =

                (NotificationAd) getIntent().getSerializableExtra(EXTRA_PARAM_ADVERTISEMENT);
        if (notification == null) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            mAdPresenter = new NotificationAdDialog(this, notification, savedState);
            setContentView(mAdPresenter.createContentView());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (!UbeeApi.isReady()) {
                finish();
                return;
            }

            // While the manager is not registered, resuming calls registerClick; once it reports
            // registered, a later resume tells it the user is back and closes the activity.
            if (mMode == ExecutionMode.AD_CLICK_MANAGER && mAdClickManager != null) {
                if (mAdClickManager.isRegistered()) {
                    mAdClickManager.notifyBackToApplication(this);

                    finish();
                } else {
                    mAdClickManager.registerClick(this);
                }
            }
        } catch (Throwable t) {
            onError(t);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            // Only interstitial presenters are closed here; a notification presenter is left to
            // the normal back handling done by super.
            if (mMode == ExecutionMode.SHOW_INTERSTITIAL_AD && mAdPresenter != null) {
                mAdPresenter.close();
            }
        } catch (Throwable t) {
            onError(t);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (mMode == ExecutionMode.SHOW_INTERSTITIAL_AD && mAdPresenter != null) {
                mAdPresenter.destroy();
            }
        } catch (Throwable t) {
            onError(t);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putSerializable(EXTRA_PARAM_EXECUTION_MODE, mMode);

            // Either object may be absent, depending on the mode, so each saves its state only
            // when present.
            if (mAdClickManager != null) {
                mAdClickManager.saveState(outState);
            }

            if (mAdPresenter != null) {
                mAdPresenter.saveState(outState);
            }
        } catch (Throwable t) {
            onError(t);
        }
    }

    /**
     * Every lifecycle method routes its failures here, so any error ends the activity rather than
     * leaving it half built.
     */
    private void onError(Throwable error) {
        ErrorLogger.log(this, TAG, error);

        finish();
    }

    @Override
    public void finish() {
        // This also runs for finishes caused by errors or a missing ad, so a notification ad
        // always hands over to the app's launch activity.
        if (mMode == ExecutionMode.DEFAULT_NOTIFICATION) {
            final String packageName = getPackageName();
            final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
        }
        super.finish();
    }
}
