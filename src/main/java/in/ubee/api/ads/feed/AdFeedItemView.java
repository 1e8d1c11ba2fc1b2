/*
 * Wraps an ad content view for use as one item of a feed and routes its clicks and load results to
 * listeners. Each constructor funnels into init, which sets up the SDK and registers the view as
 * its own click listener, so every tap reaches performAdClick. A later onAdReadyToBeShown builds
 * the visualization manager that onAdClick uses to open the ad, unless the item listener reports
 * that it handled the click. Error and ready events are logged or forwarded to the item listener.
 */
package in.ubee.api.ads.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdModel;
import in.ubee.private_.AdLog;
import in.ubee.private_.AdVisualizationManager;

public class AdFeedItemView extends AdContentView implements View.OnClickListener {

    private static final String TAG = "AdFeedView";

    private AdVisualizationManager mAdEventManager;
    private AdFeedItemListener mListener;
    private View.OnClickListener mClickListener;

    public AdFeedItemView(Context context) {
        super(context);
        this.init(context, null, -1, -1);
    }

    public AdFeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, -1, -1);
    }

    public AdFeedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs, defStyle, -1);
    }

    @SuppressLint("NewApi")
    public AdFeedItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.init(context, attrs, defStyle, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Layout editors render the view in edit mode, where reading SDK options and initializing
        // are skipped.
        if (this.isInEditMode()) return;
        UbeeOptions options = UbeeOptions.getInstance(context);
        Ubee.init(context, options);
        // Registers itself through super because this class's own setOnClickListener only stores
        // an outside listener, which keeps taps routed to performAdClick.
        super.setOnClickListener(this);
        this.setChildClickEnabled(false);
    }

    @Override
    protected void onAdClick(AdModel adModel, String redirectUrl) {
        AdLog.debug("AdFeedView was clicked");
        if (mClickListener != null)
            mClickListener.onClick(this);
        // An outside click listener is told first. Then the item listener may claim the click by
        // returning true. The ad activity is opened only when no listener claims it, and opening
        // it needs mAdEventManager from onAdReadyToBeShown.
        boolean wasDeveloperHandled = false;
        wasDeveloperHandled = (this.mListener != null && this.mListener.onAdClicked(this));
        if (!wasDeveloperHandled) mAdEventManager.openAdActivity(this.getContext(), redirectUrl);
    }

    @Override
    protected final void onAdReadyToBeShown(AdModel adModel) {
        this.mAdEventManager = new AdVisualizationManager(adModel);
        if (this.mListener != null) this.mListener.onAdViewReady(this);
    }

    @Override
    protected final void onAdErrorReceived(AdError adError) {
        AdLog.error("AdFeedView error: (" + adError + ")");
        if (this.mListener != null) this.mListener.onAdError(this, adError);
    }

    @Override
    public void loadFrom(AdModel adModel) {
        super.loadFrom(adModel);
    }

    @Override
    public void loadFrom(Ad adContent) {
        super.loadFrom(adContent);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Kept aside instead of replacing this view's own listener, and called from onAdClick.
        mClickListener = onClickListener;
    }

    public final void setAdListener(AdFeedItemListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        this.performAdClick();
    }
}
