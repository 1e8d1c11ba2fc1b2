/*
 * Adapts a paged ad feed to a ListView by handing loading and storage to an AdFeedManager and
 * rendering each ad in a recycled row. The manager's listener is wrapped so that page loads are
 * forwarded to the caller's listener and then trigger notifyDataSetChanged, while errors are only
 * forwarded. Rows are inflated from the manager's layout and keep a ListItemHolder in their tag.
 * Binding loads the ad into the row's AdFeedItemView and records its position for click lookups.
 */
package in.ubee.api.ads.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdModel;

public class AdFeedListViewAdapter extends BaseAdapter implements AdFeedInterface {

    private AdFeedListener mAdFeedListener;
    private final AdFeedManager mAdFeedManager;
    private LayoutInflater mInflater;


    public AdFeedListViewAdapter(Context context, AdType type, int layoutId, int itemViewId) {
        // Uses a page size of 10.
        this(context, type, layoutId, itemViewId, 10);
    }

    public AdFeedListViewAdapter(Context context, AdType type, int layoutId, int itemViewId, int pageSize) {
        mAdFeedManager = new AdFeedManager(context, type, layoutId, itemViewId, pageSize);
        mAdFeedManager.setAdFeedListener(new AdFeedListener() {
            @Override
            public void onPageLoaded(int page) {
                if (mAdFeedListener != null) mAdFeedListener.onPageLoaded(page);
                AdFeedListViewAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onAdError(AdError error) {
                if (mAdFeedListener != null) mAdFeedListener.onAdError(error);
            }
        });
        mInflater = LayoutInflater.from(context);
    }

    public int getItemCount() {
        return this.mAdFeedManager.getAdCount();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int i) {
        return mAdFeedManager.getContent(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Only new rows are inflated and given a holder. A recycled convertView already carries
        // one in its tag, so binding just reloads the ad at position i.
        if (convertView == null) {
            convertView = mInflater.inflate(mAdFeedManager.getLayoutId(), parent, false);
            convertView.setTag(new ListItemHolder(convertView));
        }

        final ListItemHolder holder = ((ListItemHolder) convertView.getTag());
        holder.bind(mAdFeedManager.getAdAt(i), i);

        return convertView;
    }

    @Override
    public void loadFeed(AdRequest request) {
        mAdFeedManager.loadFeed(request);
        // Refreshes at once so the list shows the cleared feed while the first page loads.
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

    /**
     * Built once per inflated row. The click listener reads position at click time, so rebinding a
     * recycled row makes clicks resolve to the newly shown ad. A click counts as handled by the
     * caller only when its listener returns true from onAdClick.
     */
    public class ListItemHolder extends RecyclerView.ViewHolder {
        private AdFeedItemView itemView;
        private AdFeedItemListener itemListener;
        private int position;

        public ListItemHolder(View view) {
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
}
