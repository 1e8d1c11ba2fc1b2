package in.ubee.api.ads;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertisement specific adapter. It wraps another {@linkplain BaseAdapter} and inserts {@linkplain AdView} items
 * at a fixed interval, loading them automatically. User should create new instance of that class and set it as
 * adapter to a list view or other similar element.
 */
public class AdvertisementAdapter extends BaseAdapter {
    /**
     * View type of advertisement in the list: one the list does not recycle, as each
     * {@linkplain AdView} stays with its position
     */
    private static final int TYPE_AD = AdapterView.ITEM_VIEW_TYPE_IGNORE;

    /**
     * Current size of the adapter list without advertisement views
     */
    private int mListSize;

    /**
     * Layout resource inflated for each {@link AdView}
     */
    private final int mAdViewLayoutId;

    /**
     * The distance between ad views
     */
    private final int mAdsInterval;

    /**
     * Listener that listens {@link AdView} events
     */
    private AdViewListener mAdViewListener;

    /**
     * Main base adapter that wrapped by this class
     */
    private final BaseAdapter mAdapter;

    /**
     * Number of currently loaded ads
     */
    private int mAdLoadedCount;

    /**
     * List of positions where {@linkplain AdView} currently set.
     * Positions can be changed
     */
    private List<Integer> mAdPositions;

    /**
     * View holder that contains instances of loaded ads
     */
    private final SparseArray<AdView> mAdViewsHolder;

    /**
     * Inflater used to create {@link AdView} instances
     */
    private final LayoutInflater mInflater;

    /**
     * @param adapter      Base adapter that wrapped by this class
     * @param interval     The distance between {@linkplain AdView} views
     * @param adViewLayout Layout resource for AdView
     */
    public AdvertisementAdapter(Context context, BaseAdapter adapter, int adViewLayout, int interval) {
        mAdapter = adapter;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdViewLayoutId = adViewLayout;
        mAdsInterval = interval;
        mAdPositions = new ArrayList<>();
        mAdViewsHolder = new SparseArray<>();
        mAdViewListener = new AdViewListener() {
            @Override
            public void onAdError(AdView adView, AdError adError) {
            }

            @Override
            public void onAdViewReady(AdView adView) {
                // The count is taken again from the held views, so a view that becomes ready a
                // second time (a refresh) is not counted twice.
                mAdLoadedCount = 0;
                for (int i = 0; i < mAdViewsHolder.size(); i++) {
                    if (mAdViewsHolder.valueAt(i).isLoaded()) {
                        mAdLoadedCount++;
                    }
                }

                // Makes the list re-query count, types and positions, so the ad row appears.
                notifyDataSetChanged();
            }
        };

        // The first call runs with an empty old list, so nothing is removed.
        reload();
    }

    /**
     * Recreating ad positions, cleaning old positions from {@linkplain SparseArray}.
     */
    private void reload() {
        List<Integer> adPositions = generateAdPositions(mAdsInterval);
        // Loaded ads dropped here are subtracted from mAdLoadedCount, keeping getCount in step
        // with the ads that remain.
        recreateViewHash(adPositions, mAdPositions);
        mListSize = mAdapter.getCount();
        mAdPositions = adPositions;
    }

    /**
     * Updating views holder
     *
     * @param adPositionsNew     new ad positions
     * @param oldAdPositions old ad positions
     */
    private void recreateViewHash(List<Integer> adPositionsNew, List<Integer> oldAdPositions) {
        int oldSize = oldAdPositions.size();
        int newSize = adPositionsNew.size();

        // Clearing removed positions
        for (int index = Math.max(0, newSize - 1); index < oldSize; index++) {
            int position = oldAdPositions.get(index);
            AdView oldAdView = mAdViewsHolder.get(position);
            if (oldAdView != null) {
                mAdViewsHolder.remove(position);
                if (oldAdView.isLoaded()) {
                    mAdLoadedCount--;
                }
            }
        }
    }

    /**
     * Generates new ad positions
     *
     * @return list of new ad positions
     */
    private List<Integer> generateAdPositions(int interval) {
        final List<Integer> adPositions = new ArrayList<>();
        final int count = mAdapter.getCount();
        // interval must be positive, or i never advances and the loop does not end.
        for (int i = 0; i < count; i += interval) {
            // Each position is shifted by the ads already placed, so data rows between ads stay
            // interval apart. With 10 items and interval 3 the positions are 3, 7, 11 and 15.
            adPositions.add(interval + i + adPositions.size());
        }

        return adPositions;
    }

    /**
     * Returns true if position in the list is registered for an {@linkplain AdView}
     *
     * @param position position in the list
     * @return true if position in the list is registered for an {@linkplain AdView}
     */
    private boolean isAdRegisteredPosition(int position) {
        for (Integer adPosition : mAdPositions) {
            // The Integer is unboxed, so values are compared, not references.
            if (adPosition == position) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if position in the list holds a loaded {@linkplain AdView}
     *
     * @param position position in the list
     * @return true if position in the list holds a loaded {@linkplain AdView}
     */
    private boolean isAdType(int position) {
        AdView adView = mAdViewsHolder.get(position);
        return adView != null && adView.isLoaded();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View res;
        switch (getItemViewType(position)) {
            case TYPE_AD:
                res = mAdViewsHolder.get(position);
                break;
            default:
                // An AdView is never handed to the wrapped adapter for reuse. It is held in
                // mAdViewsHolder and must stay with its position.
                if (convertView != null && !(convertView instanceof AdView)) {
                    res = mAdapter.getView(getPosition(position), convertView, parent);
                } else {
                    res = mAdapter.getView(getPosition(position), null, parent);
                }

                // Until its ad loads, a registered position shows the wrapped item while the
                // AdView loads off-screen. On success the listener's notifyDataSetChanged turns
                // the row into TYPE_AD.
                if (isAdRegisteredPosition(position)) {
                    AdView adView = mAdViewsHolder.get(position);
                    if (adView == null) {
                        // The layout root must be an AdView or the cast fails. With a null parent,
                        // layout params from the root element are ignored.
                        adView = (AdView) mInflater.inflate(mAdViewLayoutId, null);
                        mAdViewsHolder.put(position, adView);
                    }

                    // Avoids starting a second request while one is in flight.
                    if (!adView.isLoading()) {
                        adView.setAdListener(mAdViewListener);
                        adView.loadAd();
                    }
                }
        }

        return res;
    }

    private int getPosition(int position) {
        // Only loaded ads occupy rows. With ads at 3 and 7 and one loaded, list position 5 maps to
        // wrapped position 4.
        return isAdType(position) ? position : position - getBeforeAdsCount(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isAdType(position) ? TYPE_AD : mAdapter.getItemViewType(getPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // One extra type is added only once any ad has loaded.
        return mAdapter.getViewTypeCount() + Math.min(1, mAdLoadedCount);
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter shows no rows, even when ads have loaded.
        return mAdapter.getCount() != 0 ? mAdapter.getCount() + mAdLoadedCount : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();

        // Positions are rebuilt only when the wrapped item count changed, not on content-only
        // changes.
        if (mAdapter.getCount() != mListSize) {
            reload();
        }
    }

    @Override
    public Object getItem(int position) {
        Object res = null;
        // Loaded ad rows have no item, so they return null.
        if (!isAdType(position)) {
            position = getPosition(position);
            res = mAdapter.getItem(position);
        }

        return res;
    }

    @Override
    public long getItemId(int position) {
        long res = 0;
        if (isAdType(position)) {
            AdView adView = mAdViewsHolder.get(position);
            // View.NO_ID unless an id was set on the AdView.
            res = adView.getId();
        } else {
            position = getPosition(position);
            res = mAdapter.getItemId(position);
        }

        return res;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        boolean isEnabled = true;
        // Ad rows are always enabled.
        if (!isAdType(position)) {
            isEnabled = mAdapter.isEnabled(getPosition(position));
        }

        return isEnabled;
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        // Observers receive a change, not an invalidation.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are attached to the wrapped adapter, so its notifyDataSetChanged is what
        // reaches the list.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    /**
     * Getting wrapped {@linkplain BaseAdapter} instace that provides items for List
     *
     * @return wrapped instance of {@linkplain BaseAdapter}
     */
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Counts ad positions at or before the given position, at most the number of loaded ads.
     */
    private int getBeforeAdsCount(int position) {
        // Capped at mAdLoadedCount because unloaded ad positions do not occupy rows.
        int adsBefore = 0;
        for (Integer adPosition : mAdPositions) {
            if (mAdLoadedCount == adsBefore) {
                break;
            }

            if (adPosition <= position) {
                adsBefore++;
            }
        }

        return adsBefore;
    }
}
