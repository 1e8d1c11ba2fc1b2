/*
 * Shows an image fetched by URL. setImageUrl serves a memory-cache hit at once; otherwise it shows
 * the placeholder or hides the view, then queues a download on TaskExecutor. The download result
 * comes back through the overridden post, which runs it now if the view is attached, or keeps only
 * the latest action until onAttachedToWindow. mImageUrl records the newest request, so a download
 * that finishes after a newer call is dropped.
 */
package in.ubee.api.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import in.ubee.api.UbeeApi;
import in.ubee.private_.DebugLog;
import in.ubee.private_.ErrorLogger;
import in.ubee.private_.ImageMemoryCache;
import in.ubee.private_.TaskExecutor;
import in.ubee.resources.exception.UbeeException;

/**
 * An ImageView that its image is retrieved and managed by the Ubee API based on a given URL
 */
public class WebImageView extends ImageView {

    private static final String TAG = WebImageView.class.getSimpleName();

    /**
     * The URL of the most recent setImageUrl call, compared on the UI thread to discard stale
     * results.
     */
    private String mImageUrl;
    private Drawable mPlaceHolder;
    private ImageMemoryCache mMemoryCache;
    /**
     * The pending download task, kept so the next setImageUrl call can cancel it.
     */
    private Runnable mRunnable;
    /**
     * At most one action held while detached from the window; a newer one replaces it.
     */
    private Runnable mRunnableOnUiThread;

    public WebImageView(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    public WebImageView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public WebImageView(final Context context) {

        super(context);
        init();
    }

    private void init() {
        if (this.isInEditMode()) {
            return;
        }
        mMemoryCache = ImageMemoryCache.getInstance();
        // The placeholder is whatever drawable the view holds at construction, for example one set
        // from layout attributes.
        mPlaceHolder = getDrawable();
    }

    // //////////////////////////////////
    // PUBLIC METHODS
    // //////////////////////////////////

    public void setImageUrl(String imageUrl, final boolean changeVisibility) {

        setImageUrl(imageUrl, imageUrl, changeVisibility);
    }

    /**
     * Loads the image from the given URL, using the URL as the image identifier too.
     *
     * @param imageUrl the URL of the image
     */
    public void setImageUrl(String imageUrl) {

        // Setting the URL and Identifier we often must use the same String (to make it simple)
        setImageUrl(imageUrl, imageUrl, true);
    }

    public void setImageUrl(final String imageUrl, final String imageId, final boolean changeVisibility) {

        mImageUrl = imageUrl;
        // Asks TaskExecutor to drop the previous call's download; the URL check below still
        // discards one that completes anyway.
        TaskExecutor.cancel(mRunnable);
        // A cache hit is shown at once and made visible, as a finished download is.
        Bitmap bitmap = mMemoryCache.get(imageUrl);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            setVisibility(View.VISIBLE);
        } else {
            // The placeholder is used only when changeVisibility is true; with false, or with no
            // placeholder, the view stays invisible until a bitmap arrives.
            if (mPlaceHolder != null && changeVisibility) {
                setImageDrawable(mPlaceHolder);
            } else {
                setVisibility(View.INVISIBLE);
            }

            mRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the UI thread, so the view itself is touched only inside the
                        // posted runnable.
                        final Bitmap bitmap = UbeeApi.getInstance(getContext()).getBitmap(imageUrl, imageId);
                        if (bitmap != null) {
                            WebImageView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: a request for A, then one for B. If A finishes
                                    // last, A differs from mImageUrl B, so A's bitmap is neither
                                    // cached nor shown.
                                    if (imageUrl.equals(mImageUrl)) {
                                        // The bitmap displayed is the one returned by the cache,
                                        // not the downloaded one directly.
                                        Bitmap b = mMemoryCache.cache(imageUrl, bitmap, WebImageView.this);
                                        WebImageView.this.setImageBitmap(b);
                                        WebImageView.this.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                        }
                    } catch (UbeeException e) {
                        if (DebugLog.isWarningEnabled() || DebugLog.isErrorEnabled()) {
                            Log.w(TAG, UbeeException.getFormattedMessage(e));
                        }
                    } catch (Throwable e) {
                        // Any other failure is handed to ErrorLogger, so the task never throws out
                        // to the executor.
                        ErrorLogger.log(getContext(), TAG, e);
                    }
                }
            };
            TaskExecutor.execute(mRunnable);
        }
    }

    private boolean isAttachedToWindow;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.isInEditMode()) {
            return;
        }
        isAttachedToWindow = true;
        // Run the action that was posted while detached
        if (mRunnableOnUiThread != null) {
            super.post(mRunnableOnUiThread);
            mRunnableOnUiThread = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttachedToWindow = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean post(Runnable action) {
        if (isAttachedToWindow) {
            return super.post(action);
        } else {
            // Returning true reports the action as accepted even though it waits for the next
            // attach.
            mRunnableOnUiThread = action;
            return true;
        }
    }
}
