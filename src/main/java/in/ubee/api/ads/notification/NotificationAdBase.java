package in.ubee.api.ads.notification;

import android.content.Context;
import android.graphics.Bitmap;

import in.ubee.api.UbeeApi;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.ads.core.AdRequestTask;
import in.ubee.api.models.NotificationAd;
import in.ubee.api.ui.views.AdWebView;
import in.ubee.api.ui.views.AdWebView.AdWebViewClient;
import in.ubee.private_.AdMapper;
import in.ubee.private_.DisplayTask;
import in.ubee.private_.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The Class NotificationAdBase.
 *
 * Defines the basic behavior for any flavor of Notification ad. It's a form of AdRequestTasks that is
 * able to fetch an ad and notify when it's ready.
 */
public abstract class NotificationAdBase extends AdRequestTask {

    private NotificationAd ad;
    private Bitmap adImage;
    private AdWebView adView;

    /**
     * Instantiates a new notification ad base.
     *
     * @param context - the context
     * @param params the ad request params
     */
    public NotificationAdBase(Context context, AdRequestParams params) {
        super(context, params);
    }

    @Override
    protected void fetchAd() throws Throwable {
        // The ad request runs on the executor and the wait is bounded; a timeout or a failure
        // in call() is thrown out of fetchAd before any ad is mapped.
        JSONObject json = TaskExecutor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return UbeeApi.getInstance(getContext()).requestAd(getRequestParams());
            }
        }).get(getRequestParams().getAdCount(), TimeUnit.SECONDS);
        // The cast assumes the mapper builds a NotificationAd for the requested ad type; any other
        // type throws here.
        this.ad = (NotificationAd) AdMapper.mapAd(json, getRequestParams().getAdType());
        parseConfig(json);

        String imageUrl = this.ad.getImageUrl();
        // a web ad waits for both the page and the image, an image ad only for the image
        displayTask.setMode(imageUrl == null ? 2 : 1);

        // With no image URL, the ad is shown as a web page, and the AdWebView is built inside a
        // posted runnable.
        if (imageUrl == null) {
            post(new Runnable() {

                @Override
                public void run() {
                    AdWebView adShowedView = new AdWebView(getContext());
                    adShowedView.setValidationRequired(false);
                    adShowedView.setAdWebViewClient(new AdWebViewClient() {
                        @Override
                        public void onPageLoaded(AdWebView view) {
                            super.onPageLoaded(view);
                            // adView must be set before start() so that onDisplay hands the loaded
                            // view to onAdReady.
                            adView = view;
                            displayTask.start();
                        }

                        @Override
                        public void onError(AdWebView view, AdError error, String message, String url) {
                            super.onError(view, error, message, url);
                            // A page error reports failure instead of starting the display task.
                            notifyFailure(error, null);
                        }
                    });
                    adShowedView.loadUrl(ad.getAdUrl());

                }
            });
        }

        // This also runs for web ads, and its start() call is one of the two that mode 2 waits
        // for.
        adImage = UbeeApi.getInstance(getContext()).getBitmap(ad.getImageId(), null);
        displayTask.start();
    }

    /**
     * On ad ready. This notifies the implementer of the AdBase when the ad is ready to be consumed. If loading image
     * it will appear on the adImage param as the AdWebView may appear to be null.
     *
     * @param ad - the notification ad instance to be consumed if required
     * @param adImage - an image to accompany this ad
     * @param adView - a view fetched from the network if required
     */
    public abstract void onAdReady(NotificationAd ad, Bitmap adImage, AdWebView adView);

    private DisplayTask displayTask = new DisplayTask() {
        @Override
        protected void onDisplay() {
            post(new Runnable() {
                @Override
                public void run() {
                    // A task cancelled while loading never reaches onAdReady.
                    if (!isCancelled()) {
                        onAdReady(ad, adImage, adView);
                    }
                }
            });
        }
    };
}
