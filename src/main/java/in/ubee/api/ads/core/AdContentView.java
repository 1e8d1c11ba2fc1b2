/*
 * Abstract FrameLayout base that turns a received ad into on-screen content and reports its
 * lifecycle through three abstract callbacks. Construction reads the XML type and text-style
 * attributes, and a native type registers a hierarchy listener that styles ub_* children as they
 * are added. loadFrom(Ad) unwraps the payload and dispatches on its class: a DisplayAd goes to a
 * lazily created WebAdView whose client reports load, error and link clicks, while a NativeAd
 * fills the ub_* child views directly. The shown ad is kept in mAd, which performAdClick, the
 * child click listener and getAd read.
 */
package in.ubee.api.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdType;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdModel;
import in.ubee.api.models.DisplayAd;
import in.ubee.api.models.NativeAd;
import in.ubee.api.ui.views.WebAdView;
import in.ubee.api.ui.views.WebImageView;
import in.ubee.private_.AdLog;
import in.ubee.private_.AdVisualizationManager;
import in.ubee.private_.AuthChecker;
import in.ubee.private_.DeviceUtils;
import in.ubee.private_.ErrorLogger;

import java.net.URISyntaxException;

/**
 * Helper class for all Ui ubee ads. Handles main part of ads communication and logic.
 * 
 */
public abstract class AdContentView extends FrameLayout {

	/**
	 * Created on the first display ad and reused for every later one; its size and margins are
	 * fixed when it is first created.
	 */
	private WebAdView mAdWebView;
	/**
	 * Set from XML in initialization or through setType; decides the web view size and whether the
	 * smart banner texture is applied.
	 */
	private AdType mAdType;
	/**
	 * The ad now shown. For a display ad it is set when the payload arrives through loadFrom(Ad)
	 * and again when the page reports it has loaded.
	 */
	private AdModel mAd;
	/**
	 * Raw ubAdType attribute value, -1 when absent; isNative treats 1, 2 and 3 as native layouts.
	 */
	private int mTypeAttr =-1;
	/**
	 * Style resource ids from XML; -1 means the attribute was absent, and loadStyles then leaves
	 * that view's appearance alone.
	 */
	private int mTitleTextStyle = -1;
	private int mDescriptionTextStyle = -1;
	private int mHighlightTextStyle = -1;
	private int mButtonTextStyle = -1;
	private int mOfferTextStyle = -1;
	private int mExpirationTextStyle = -1;
	/**
	 * Applied as the background of the ub_button child by loadStyles when non-null.
	 */
	private Drawable mBackgroundButton = null;
	private boolean mAttached;
	/**
	 * Gates whether loadNativeView attaches mOnClickListener to clickable children; initialization
	 * sets it to true.
	 */
	private boolean mChildClickEnabled;
	private OnClickListener mOnClickListener;


	/**
	 * Every constructor funnels into initialization, passing -1 for style arguments it did not
	 * receive; without attrs no XML attribute is read and the type stays unset.
	 */
	public AdContentView(Context context) {
		super(context);
		initialization(context, null, -1, -1);
	}

	public AdContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization(context, attrs, -1, -1);
	}

	public AdContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialization(context, attrs, defStyle, -1);
	}

	/**
	 * The four-argument FrameLayout constructor exists only from API level 21, which is why the
	 * NewApi lint check is suppressed here.
	 */
	@SuppressLint("NewApi")
	public AdContentView(Context context, AttributeSet attrs, int defStyleAttr,	int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialization(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Perform onAdClick if displaying ad is present
	 */
	protected void performAdClick() {
		// Does nothing before an ad has been shown; otherwise reports the ad's own click URL.
		if (mAd != null) {
			onAdClick(mAd, mAd.getClickUrl());
		}
	}

	/**
	 * Perform initialization of style and attributes.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 * @param defStyleRes
	 */
	private void initialization(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

		if ( attrs != null ) {
			// Every getter below falls back to -1 or null when its attribute is missing, and the
			// TypedArray is recycled once reading is done.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ubAdContentView);
			// load AdType
			mTypeAttr = a.getInt(R.styleable.ubAdContentView_ubAdType, -1);
			// load text styles
			mTitleTextStyle = a.getResourceId(R.styleable.ubAdContentView_ubTitleTextStyle, -1);
			mDescriptionTextStyle = a.getResourceId(R.styleable.ubAdContentView_ubDescriptionTextStyle, -1);
			mHighlightTextStyle = a.getResourceId(R.styleable.ubAdContentView_ubHighlightTextStyle, -1);
			mButtonTextStyle = a.getResourceId(R.styleable.ubAdContentView_ubButtonTextStyle, -1);
			mBackgroundButton = a.getDrawable(R.styleable.ubAdContentView_ubBackgroundButton);
			// load new attributes
			mOfferTextStyle = a.getResourceId(R.styleable.ubAdContentView_ubOfferTextStyle, -1);
			mExpirationTextStyle = a.getResourceId(R.styleable.ubAdContentView_ubExpirationTextStyle, -1);
			// try to set AdType if it is set in xml
			if ( !isInEditMode() ) {
				// In the layout editor the type is left unset, so AdType lookups never run there.
				setType(AdType.getByAttr(mTypeAttr));
			}
			a.recycle();
		}
		// if the ad type is native, attach a listener to get child views and apply style to them
		if ( isNative() ) {
			// Registered only when the XML type is native and only at construction, so a later
			// setType does not add it. Children added while the layout inflates pass through
			// loadStyles.
			setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
				@Override
				public void onChildViewRemoved(View arg0, View arg1) {}

				@Override
				public void onChildViewAdded(View arg0, View child) {
					// load text style of defined child
					loadStyles(child);
				}
			});
		}

		// Maps the clicked child's id to the ad's value under a fixed key and hands it to
		// onAdClick as the outgoing URL; for example a click on ub_image passes
		// mAd.getValue("iurl"). Ids not listed are ignored.
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.ub_title) {
					onAdClick(mAd, mAd.getValue("title"));
				} else if (view.getId() == R.id.ub_description) {
					onAdClick(mAd, mAd.getValue("ad_text"));
				} else if (view.getId() == R.id.ub_highlight) {
					onAdClick(mAd, mAd.getValue("highlight_text"));
				} else if (view.getId() == R.id.ub_button) {
					onAdClick(mAd, mAd.getValue("button_text"));
				} else if (view.getId() == R.id.ub_offer) {
					onAdClick(mAd, mAd.getValue("offer_text"));
				} else if(view.getId() == R.id.ub_expiration) {
					onAdClick(mAd, mAd.getValue("exp"));
				} else if(view.getId() == R.id.ub_image) {
					onAdClick(mAd, mAd.getValue("iurl"));
				} else if (view.getId() == R.id.ub_icon) {
					onAdClick(mAd, mAd.getValue("icon_url"));
				}
			}
		};
		// Child click handling is on by default; a subclass can turn it off before content loads.
		setChildClickEnabled(true);
	}

	/**
	 * Handle callback for displaying ad. Determine type of the ad.
	 * 
	 * @param ad
	 */
	protected void loadFrom(AdModel ad) {

		// A display ad renders asynchronously, so recording it as ready and calling
		// onAdReadyToBeShown wait for the web view's onAdLoaded.
		if (ad instanceof DisplayAd) {
			loadDisplayAd((DisplayAd)ad);
		}

		// Native content is filled synchronously, so the ad is recorded and reported ready
		// straight after.
		if (ad instanceof NativeAd) {
			loadNativeView((NativeAd)ad);
			// after rendering please inform callback
			mAd = ad;
			onAdReadyToBeShown(ad);
		}
	}

	/**
	 * Received new ad from remote side
	 * 
	 * @param ad
	 */
	protected void loadFrom(Ad ad) {
		// Any exception thrown while extracting or rendering the payload is logged and reported as
		// REQUEST_INVALID instead of propagating.
		try {
			// mAd holds the payload from here on, even while a display ad is still loading.
			mAd = ad.getData();
			loadFrom(mAd);
		} catch (Exception e) {
			AdLog.error("AdView unsupported content received at loadFrom method", e);
			onAdErrorReceived(AdError.REQUEST_INVALID);
		}

	}

	/**
	 * Callback result and error from AdWebView
	 *
	 */
	private void loadDisplayAd(final DisplayAd displayAd) {

		// The web view and its client are built once; later display ads only load a new URL into
		// the same view.
		if (mAdWebView == null) {
			mAdWebView = new WebAdView(getContext());
			mAdWebView.setAdWebViewClient(new WebAdView.WebAdViewClient() {

				// Keeps the smart banner texture from being set again on later loads.
				private boolean textureApplied;

				@Override
				public void onAdLoaded(WebAdView webView) {
					AdContentView.this.mAd = displayAd;
					AdContentView.this.onAdReadyToBeShown(displayAd);
					if ( mAdType == AdType.SMART_BANNER && !textureApplied) {
						textureApplied = true;
						AdContentView.this.setBackgroundResource(R.drawable.ub_smart_banner_texture);
					}
				}

				@Override
				public void onAdError(WebAdView webView, AdError adError, String failingUrl, String description) {
					AdContentView.this.onAdErrorReceived(adError);
				}

				@Override
				public void onUrlClicked(WebAdView webView, String url) {
					// The clicked link must carry a "key" parameter, whose value becomes the
					// outgoing URL. A blank URL, a parse failure or a missing key all leave outUrl
					// null, so the bad URL goes to ErrorLogger and INTERNAL_ERROR is reported.
					String outUrl = null;
					try {
						if (!AuthChecker.isBlank(url)) {
							outUrl = AdVisualizationManager.parseUrlParams(url).get("key");
						} else {
							outUrl = null;
						}
					} catch(Exception e) {
						// do nothing, just catch misformated UrlString exception
					}
					// if key is received
					if (outUrl != null) {
						AdContentView.this.onAdClick(displayAd, outUrl);
					} else {
						// report the malformed url
						ErrorLogger.report(AdContentView.this.getContext(), "AdContentView", new URISyntaxException(url, AdVisualizationManager.buildBadUrlMessage(displayAd, url)));
						// perform callback with this
						AdContentView.this.onAdErrorReceived(AdError.INTERNAL_ERROR);
					}
				}
			});

			final LayoutParams layoutParams;

			// Smart banners take the size of their functional type and are centred with equal side
			// margins; other types use their own pixel size.
			if (mAdType == AdType.SMART_BANNER) {
				final AdType functionalAdType = mAdType.getFunctionalAdType(getContext());

				layoutParams = new LayoutParams(functionalAdType.getWidthPx(getContext()),
						functionalAdType.getHeightPx(getContext()), Gravity.CENTER);

				// Example: a 1080 px screen and a 960 px banner give (1080 - 960) / 2 = 60 px on
				// each side; a banner as wide as or wider than the screen gives 0 or less, and no
				// margin is set.
				int horizontalMargin = (DeviceUtils.getScreenSize(getContext()).x -
						functionalAdType.getWidthPx(getContext())) / 2;

				if (horizontalMargin > 0)
					layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
			} else {
				layoutParams = new LayoutParams(mAdType.getWidthPx(getContext()),
						mAdType.getHeightPx(getContext()) , Gravity.CENTER);
			}

			addView(mAdWebView, layoutParams);
		}

		mAdWebView.loadUrl(displayAd.getUrl());
	}

	/**
	 * NativeAdContent is received. Fill the child views and hide views
	 * if there is no content for them.
	 * 
	 * @param nativeAd
	 */
	private void loadNativeView(NativeAd nativeAd) {

		// findViewById searches the whole hierarchy, so the ub_* views may sit at any depth; a
		// view with one of these ids but a different class makes its cast throw.
		TextView titleView = (TextView) findViewById(R.id.ub_title);
		TextView descriptionView = (TextView) findViewById(R.id.ub_description);
		TextView highlightView = (TextView) findViewById(R.id.ub_highlight);
		TextView buttonView = (TextView) findViewById(R.id.ub_button);
		TextView offerView = (TextView) findViewById(R.id.ub_offer);
		TextView expirationView = (TextView) findViewById(R.id.ub_expiration);
		WebImageView imgUrlView = (WebImageView) findViewById(R.id.ub_image);
		WebImageView iconView = (WebImageView) findViewById(R.id.ub_icon);
		// Each text view shows its field and is set GONE when the field is null, so a layout can
		// list fields an ad may omit.
		if (titleView != null) {
			String text = nativeAd.getTitle();
			titleView.setText(text);
			titleView.setVisibility(text != null? View.VISIBLE: View.GONE);
		}
		if (descriptionView != null) {
			String text = nativeAd.getDescription();
			descriptionView.setText(text);
			descriptionView.setVisibility(text != null? View.VISIBLE: View.GONE);
		}
		if (highlightView != null) {
			String text = nativeAd.getHighlightText();
			highlightView.setText(text);
			highlightView.setVisibility(text != null? View.VISIBLE: View.GONE);
		}
		if (buttonView != null) {
			String text = nativeAd.getButtonText();
			buttonView.setText(text);
			buttonView.setVisibility(text != null? View.VISIBLE: View.GONE);
			// Among the text views only the button gets the click listener, and only when it is
			// clickable in the layout and child clicks are enabled.
			if (buttonView.isClickable() && mChildClickEnabled) {
				buttonView.setOnClickListener(mOnClickListener);
			}
		}
		// if view has defined visibility, leave it
		if (expirationView != null) {
			String text  = nativeAd.getExpiration();
			expirationView.setText(text);
			// Only a currently VISIBLE expiration view is changed, so one the layout hides stays
			// hidden; once null text makes it GONE, it stays GONE for later ads.
			if (expirationView.getVisibility() == View.VISIBLE) {
				expirationView.setVisibility(text != null? View.VISIBLE: View.GONE);
			}
		}
		if (offerView != null) {
			String text = nativeAd.getOfferText();
			offerView.setText(text);
			offerView.setVisibility(text != null? View.VISIBLE: View.GONE);
		}
		// attach image url
		if (imgUrlView != null)  {
			// A missing image URL only logs a warning; the view is left untouched and keeps its
			// visibility.
			if (nativeAd.getImageUrl() != null) {
				imgUrlView.setImageUrl(nativeAd.getImageUrl());
				if (imgUrlView.isClickable() && mChildClickEnabled) {
					imgUrlView.setOnClickListener(mOnClickListener);
				}
			} else {
				AdLog.warn("Missing advertisement content for ad with id ub_image");
			}
		}
		// attach icon url
		if (iconView != null) {
			if (nativeAd.getIconUrl() != null) {
				iconView.setImageUrl(nativeAd.getIconUrl());
				if (iconView.isClickable() && mChildClickEnabled) {
					iconView.setOnClickListener(mOnClickListener);
				}
			} else {
				AdLog.warn("Missing advertisement content for ad with id ub_icon");
			}
		}
	}


	/**
	 * Apply text style to defined child
	 * 
	 * @param child
	 */
	@SuppressLint("NewApi")
	private void loadStyles(View child) {

		// Each style is applied only when its attribute was set and its id is found within child;
		// findViewById also matches child itself, so a styled view added directly is covered.
		if ( mTitleTextStyle != -1 ) {
			TextView titleView = (TextView) child.findViewById(R.id.ub_title);
			if (titleView != null) {
				titleView.setTextAppearance(getContext(), mTitleTextStyle);
			}
		}

		if ( mDescriptionTextStyle != -1 ) {
			TextView descriptionView = (TextView) child.findViewById(R.id.ub_description);
			if (descriptionView != null) {
				descriptionView.setTextAppearance(getContext(), mDescriptionTextStyle);
			}
		}

		if ( mHighlightTextStyle != -1 ) {
			TextView highlightView = (TextView) child.findViewById(R.id.ub_highlight);
			if (highlightView != null) {
				highlightView.setTextAppearance(getContext(), mHighlightTextStyle);
			}
		}

		if ( mExpirationTextStyle != -1 ) {
			TextView expiration = (TextView) child.findViewById(R.id.ub_expiration);
			if (expiration != null) {
				expiration.setTextAppearance(getContext(), mExpirationTextStyle);
			}
		}

		if ( mOfferTextStyle != -1 ) {
			TextView offerView = (TextView) child.findViewById(R.id.ub_offer);
			if (offerView != null) {
				offerView.setTextAppearance(getContext(), mOfferTextStyle);
			}
		}

		if ( mOfferTextStyle != -1 ) {
			TextView offerView = (TextView) child.findViewById(R.id.ub_offer);
			if (offerView != null) {
				offerView.setTextAppearance(getContext(), mOfferTextStyle);
			}
		}

		// The button is looked up even without a button style, because a background drawable may
		// still need applying.
		TextView buttonView = (TextView) child.findViewById(R.id.ub_button);
		if ( buttonView != null ) {
			if ( mButtonTextStyle != -1 ) {
				buttonView.setTextAppearance(getContext(), mButtonTextStyle);
			}
			if (mBackgroundButton != null) {
				// setBackground exists only from Jelly Bean, so older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					buttonView.setBackgroundDrawable(mBackgroundButton);
				} else {
					buttonView.setBackground(mBackgroundButton);
				}
			}
		}
	}

	/**
	 * Called once content is in place: right after a native ad is filled, or when the web view
	 * reports the page loaded.
	 */
	protected abstract void onAdReadyToBeShown(AdModel ad);
	/**
	 * Receives REQUEST_INVALID for a bad payload, INTERNAL_ERROR for an unusable link, and
	 * whatever error the web view reports.
	 */
	protected abstract void onAdErrorReceived(AdError error);
	/**
	 * outUrl is the ad's click URL from performAdClick, a field value from a child click, or the
	 * "key" parameter of a link clicked in a display ad.
	 */
	protected abstract void onAdClick(AdModel displayAd, String outUrl);

	protected AdModel getAd() {
		return mAd;
	}

	/**
	 * Set AdType of this view
	 * 
	 * @param adType
	 */
	public final void setType(AdType adType) {
		// Does not add or remove the hierarchy listener, which is decided at construction, nor
		// resize a web view already created.
		mAdType = adType;
	}

	public final AdType getType() {
		return mAdType;
	}

	/**
	 * Reflects the last attach or detach callback; false before the first attach.
	 */
	protected boolean isAttachedToTheWindow() {
		return mAttached;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		if ( isInEditMode() ) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}


	/**
	 * Check if current view contains a native view.
	 * 
	 * @return
	 */
	private boolean isNative() {
		// Only the raw XML value counts; a type set through setType is not consulted.
		switch (mTypeAttr) {
		case 1:
		case 2:
		case 3: {
			return true;
		}
		default: {
			return false;
		}
		}
	}

	/**
	 * 
	 * Enable assign click listener to all children clickable
	 * 
	 * @param enabled if it is true this class is responsible for onClickAction
	 */
	protected void setChildClickEnabled(boolean enabled) {
		// Affects only listeners wired in later loadNativeView calls; listeners already attached
		// stay.
		mChildClickEnabled = enabled;
	}
}
