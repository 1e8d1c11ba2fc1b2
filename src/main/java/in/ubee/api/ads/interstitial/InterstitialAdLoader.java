/*
 * Fetches an interstitial ad as JSON on a background executor, maps it to a web ad model, then
 * builds an AdWebView through post() and loads the ad's content URL into it. Success reaches the
 * abstract onAdLoaded only after the page finishes loading, and only if the task is still not
 * cancelled. Web errors go to notifyFailure instead. Exceptions from the fetch, the wait or the
 * mapping propagate out of fetchAd to the AdRequestTask base.
 */
package in.ubee.api.ads.interstitial;

import android.content.Context;

import in.ubee.api.UbeeApi;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.ads.core.AdRequestTask;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.WebAdModel;
import in.ubee.api.ui.views.AdWebView;
import in.ubee.private_.AdMapper;
import in.ubee.private_.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Class in charge of loading an Interstitial Ad and its web view.
 *
 */
public abstract class InterstitialAdLoader extends AdRequestTask {


    public InterstitialAdLoader(Context context, AdRequestParams params) {
        super(context, params);
    }

    @Override
    protected void fetchAd() throws Throwable {

        Future<?> future = TaskExecutor.submit(new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                return sendRequest();
            }

            private JSONObject sendRequest() throws Exception {
                UbeeApi api = UbeeApi.getInstance(getContext());
                return api.requestAd(getRequestParams());
            }
        });

        // Blocks until the background request returns; future.get throws TimeoutException if the
        // wait exceeds the limit, and that propagates out of fetchAd.
        JSONObject response = (JSONObject)future.get(getRequestParams().getAdCount(), TimeUnit.SECONDS);
        AdModel adModel = AdMapper.mapAd(response, getRequestParams().getAdType());
        // Throws ClassCastException if the mapper returns a model that is not a WebAdModel; that
        // also propagates out of fetchAd.
        final WebAdModel ad = (WebAdModel)adModel;

        // A task cancelled during the network wait creates no web view.
        if (!isCancelled()) {
            post(new Runnable() {
                public void run() {
                    final AdWebView webView = new AdWebView(getContext().getApplicationContext());

                    webView.setAdWebViewClient(new AdWebView.AdWebViewClient() {

                        @Override
                        public void onPageLoaded(final AdWebView view) {
                            super.onPageLoaded(view);

                            // Cancellation is checked again here because the task can be cancelled
                            // while the page is still loading.
                            post(new Runnable() {
                                public void run() {
                                    if (!isCancelled()) {
                                        onAdLoaded(ad, view);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onReceivedError(AdWebView view, AdError errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            // Reports the failure and never calls onAdLoaded for this view.
                            notifyFailure(errorCode, null);
                        }
                    });
                    webView.loadUrl(ad.getContentUrl());
                }
            });
        }
    }

    /**
     * Receives the mapped model and a web view whose page has already loaded.
     */
    public abstract void onAdLoaded(WebAdModel ad, AdWebView adView);
}
