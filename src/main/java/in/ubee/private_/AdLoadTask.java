package in.ubee.private_;

import android.content.Context;

import in.ubee.api.UbeeApi;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.ads.core.AdRequestTask;
import in.ubee.api.models.AdModel;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Ad request task that fetches ad from the api
 */
public abstract class AdLoadTask extends AdRequestTask {
    /**
     * Constructs a new task with provided context and parameters
     *
     * @param context        context of execution
     * @param requestParams  parameters of the task
     */
    public AdLoadTask(Context context, AdRequestParams requestParams) {
        super(context, requestParams);
    }

    @Override
    protected void fetchAd() throws Throwable {
        JSONObject originalAd = (JSONObject) TaskExecutor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return fetch();
            }

            public JSONObject fetch() throws Exception {
                return UbeeApi.getInstance(getContext())
                        .requestAd(getRequestParams());
            }
        }).get(getRequestParams().getAdCount(), TimeUnit.SECONDS);

        AdModel ad = AdMapper.mapAd(originalAd, getRequestParams().getAdType());
        dispatchAd(ad);
    }

    private void dispatchAd(final AdModel ad) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    onAdLoaded(ad);
                }
            }
        });
    }

    /**
     * Called when ad was loaded by this task.
     * @param ad ad that was fetched from the api
     */
    public abstract void onAdLoaded(AdModel ad);
}
