/*
 * Fetches one page of feed ads in the background and hands the parsed list to onAdLoaded. fetchAd
 * submits the API request to TaskExecutor and blocks for its JSON response. It then reads config
 * from the response, builds an AdList and delivers it through post, skipping delivery if the task
 * was cancelled in the meantime.
 */
package in.ubee.api.ads.feed;

import android.content.Context;

import in.ubee.api.UbeeApi;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.ads.core.AdRequestTask;
import in.ubee.api.models.AdList;
import in.ubee.private_.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class AdFeedLoadTask extends AdRequestTask {

    public AdFeedLoadTask(Context context, AdRequestParams requestParams) {
        super(context, requestParams);
    }

    @Override
    protected void fetchAd() throws Throwable {
        final Future<?> future = TaskExecutor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return UbeeApi.getInstance(AdFeedLoadTask.this.getContext()).requestAdFeed(AdFeedLoadTask.this
                        .getRequestParams());
            }
        });

        // future.get throws on a timeout or a failed request, which leaves fetchAd before any
        // parsing or delivery.
        final JSONObject response = (JSONObject) future.get(this.getRequestParams().getAdCount(), TimeUnit.SECONDS);
        this.parseConfig(response);

        final AdList adList = new AdList(response, this.getRequestParams().getAdType());
        this.post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    onAdLoaded(adList);
                }
            }
        });
    }

    public abstract void onAdLoaded(AdList adList);
}
