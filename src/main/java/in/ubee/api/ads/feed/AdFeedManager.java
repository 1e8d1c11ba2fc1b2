/*
 * Holds the growing list of feed ads and loads it page by page through AdFeedLoadTask, reporting
 * progress to one AdFeedListener. loadFeed resets the list and requests the first page with no
 * token. loadNextPage asks for the page after the list's next-page token, using the request saved
 * by loadFeed. The mIsLoading flag lets one page request run at a time, and the task callbacks
 * append results, bump the page counter and free the flag. getContent maps stored ads to Ad
 * objects using the config state captured from the last load.
 */
package in.ubee.api.ads.feed;

import android.content.Context;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdRequestParams;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdList;
import in.ubee.api.models.AdModel;
import in.ubee.private_.AdMapper;
import in.ubee.private_.AuthChecker;
import in.ubee.private_.NotificationSettings;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdFeedManager implements AdFeedInterface {

    private AdFeedListener mAdFeedListener;
    private AdRequest mAdRequest;
    private AdFeedLoadTask mLoadTask;
    private NotificationSettings mPageState;
    private int mPageNumber = 1;

    private final Context mContext;
    private final int mLayoutId;
    private final int mItemViewId;
    private final int mPageSize;
    private final AtomicBoolean mIsLoading;
    private final AdList mAdList;

    public AdFeedManager(Context context, AdType type, int layoutId, int itemViewId, int pageSize) {
        validateType(type);
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mItemViewId = itemViewId;
        this.mPageSize = pageSize;
        this.mIsLoading = new AtomicBoolean();
        this.mAdList = new AdList(new ArrayList<AdModel>(), type, null);
    }


    @Override
    public void loadFeed(AdRequest request) {
        AuthChecker.check("AdFeedAdapter loadFeed error");
        this.clear();
        // Cancelling the running task and freeing the flag lets this new request start even if a
        // page was still in flight. Without this, compareAndSet in loadPage would drop the call.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
            mIsLoading.set(false);
        }
        // Starts at 0 so the first loaded page reports page 1 and the second reports page 2.
        mPageNumber = 0;
        mAdRequest = request;
        loadPage(mAdRequest, null);
    }

    @Override
    public void loadNextPage() {
        AuthChecker.check("AdFeedManager loadFeed error");
        // Relies on mAdRequest having been set by loadFeed.
        loadPage(mAdRequest, mAdList.getNextPageToken());
    }

    private void loadPage(AdRequest adRequest, String pageToken) {
        // A call made while another page is loading is dropped, not queued.
        if (mIsLoading.compareAndSet(false, true)) {
            final AdRequestParams params = new AdRequestParams(this.mContext, mAdList.getAdType(), adRequest, 20, pageToken, this.mPageSize);
            mLoadTask = new AdFeedLoadTask(this.mContext, params) {
                @Override
                public void onAdLoaded(AdList adList) {
                    mAdList.addAll(adList);
                    mPageNumber++;
                    if (mAdFeedListener != null) mAdFeedListener.onPageLoaded(mPageNumber);
                    // Both this callback and onAdFailed free the flag so that later loadNextPage
                    // calls can proceed.
                    mIsLoading.set(false);
                    mLoadTask = null;
                }

                @Override
                public void onAdFailed(AdError error) {
                    if (mAdFeedListener != null) mAdFeedListener.onAdError(error);
                    mLoadTask = null;
                    mIsLoading.set(false);
                }

                @Override
                public void onConfigLoaded(NotificationSettings state) {
                    super.onConfigLoaded(state);
                    // Stored for getContent, which passes it to AdMapper. It stays null until the
                    // first config arrives.
                    mPageState = state;
                }
            };
            mLoadTask.start();
        }
    }


    @Override
    public void setAdFeedListener(AdFeedListener listener) {
        this.mAdFeedListener = listener;
    }

    @Override
    public void clear() {
        this.mAdList.clear();
        mPageNumber = 1;
    }

    @Override
    public Ad getContent(int position) {
        return mAdList != null ? AdMapper.getAdContent(this.getAdAt(position), mPageState) : null;
    }

    int getLayoutId() {
        return this.mLayoutId;
    }

    int getItemViewId() {
        return this.mItemViewId;
    }

    AdModel getAdAt(int position) {
        return mAdList.getAd(position);
    }

    public int getAdCount() {
        return mAdList.size();
    }

    private void validateType(AdType adType) {
        // Only display or native types can back a feed. Any other type fails construction.
        if (!(adType.isDisplay() || adType.isNative()))
            throw new InvalidParameterException("Invalid ad type to feed: " + adType.getClass().getSimpleName());
    }


}
