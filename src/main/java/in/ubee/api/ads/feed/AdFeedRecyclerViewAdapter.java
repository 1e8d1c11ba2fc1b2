/*
 * Adapts a paged ad feed to a RecyclerView, with an optional footer row after the ads. Loading,
 * storage and click lookups are handed to an AdFeedManager whose listener is wrapped so that page
 * loads reach the caller and refresh the adapter. Positions below the ad count are ad rows bound
 * through RecyclerItemHolder. The position equal to the ad count is the footer when a footer
 * layout was set with addFooterViewId. The footer is inflated from that layout and is never bound.
 */
package in.ubee.api.ads.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdModel;

public class AdFeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdFeedInterface {

    /**
     * View types returned by getItemViewType, for which onCreateViewHolder inflates either the
     * item layout or the footer layout.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private AdFeedListener mAdFeedListener;
    private final AdFeedManager mAdFeedManager;

    /**
     * Footer layout resource, where -1 means no footer.
     */
    private int mFooterViewId = -1;


    public AdFeedRecyclerViewAdapter(Context context, AdType type, int layoutId, int itemViewId) {
        this(context, type, layoutId, itemViewId, 10);
    }

    public AdFeedRecyclerViewAdapter(Context context, AdType type, int layoutId, int itemViewId, int pageSize) {
        mAdFeedManager = new AdFeedManager(context, type, layoutId, itemViewId, pageSize);
        mAdFeedManager.setAdFeedListener(new AdFeedListener() {
            @Override
            public void onPageLoaded(int page) {
                if (mAdFeedListener != null) mAdFeedListener.onPageLoaded(page);
                AdFeedRecyclerViewAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onAdError(AdError error) {
                if (mAdFeedListener != null) mAdFeedListener.onAdError(error);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return this.isFooterPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // An empty feed shows no rows, not even the footer. With 3 ads and a footer set, the count
        // is 4 and position 3 is the footer.
        return mAdFeedManager.getAdCount() > 0 ?
                this.mAdFeedManager.getAdCount() + (this.hasFooterView() ? 1 : 0) :
                0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final RecyclerView.ViewHolder vh;
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == AdFeedRecyclerViewAdapter.TYPE_ITEM) {
            final View layout = inflater.inflate(mAdFeedManager.getLayoutId(), viewGroup, false);
            vh = new RecyclerItemHolder(layout);
        } else if (viewType == AdFeedRecyclerViewAdapter.TYPE_FOOTER) {
            final View layout = inflater.inflate(mFooterViewId, viewGroup, false);
            vh = new FooterHolder(layout);
        } else {
            vh = null;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The footer holder has nothing to bind, so only ad rows load an ad.
        if (getItemViewType(i) == TYPE_ITEM) {
            final AdModel ad = mAdFeedManager.getAdAt(i);
            ((RecyclerItemHolder) viewHolder).bind(ad, i);
        }
    }

    public boolean isFooterPosition(int position) {
        // Requires ads to be present, matching getItemCount, so position 0 of an empty feed is
        // never a footer.
        return this.getItemCount() > 0 && position == mAdFeedManager.getAdCount() && this.hasFooterView();
    }

    public boolean isFooterType(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    /**
     * Stores a layout resource id that is inflated for the footer row. getItemCount and
     * isFooterPosition read it on each call.
     */
    public void addFooterViewId(int viewId) {
        this.mFooterViewId = viewId;
    }

    @Override
    public void loadFeed(AdRequest request) {
        mAdFeedManager.loadFeed(request);
        // Refreshes at once so the list empties while the first page loads.
        notifyDataSetChanged();
    }

    @Override
    public void loadNextPage() {
        mAdFeedManager.loadNextPage();
    }

    @Override
    public void clear() {
        mAdFeedManager.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setAdFeedListener(AdFeedListener listener) {
        this.mAdFeedListener = listener;
    }

    @Override
    public Ad getContent(int position) {
        return mAdFeedManager.getContent(position);
    }

    private boolean hasFooterView() {
        return this.mFooterViewId != -1;
    }

    /**
     * Position is read when a click happens, so rebinding a recycled holder redirects clicks to
     * the newly shown ad. Returning true from the caller's onAdClick stops the default opening of
     * the ad.
     */
    public class RecyclerItemHolder extends RecyclerView.ViewHolder {
        private AdFeedItemView itemView;
        private AdFeedItemListener itemListener;
        private int position;

        public RecyclerItemHolder(View view) {
            super(view);
            this.itemView = (AdFeedItemView) view.findViewById(mAdFeedManager.getItemViewId());
            this.itemListener = new AdFeedItemListener() {
                @Override
                public boolean onAdClicked(AdFeedItemView view) {
                    return mAdFeedListener != null && mAdFeedListener.onAdClick(mAdFeedManager.getContent(position));
                }
            };
            this.itemView.setAdListener(itemListener);
        }

        public void bind(AdModel adModel, int position) {
            this.itemView.loadFrom(adModel);
            this.position = position;
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View view) {
            super(view);
        }
    }

}
