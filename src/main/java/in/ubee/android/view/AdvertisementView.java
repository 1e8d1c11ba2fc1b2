package in.ubee.android.view;

import android.content.Context;

import in.ubee.api.ads.AdView;

/**
 * The banner view the AdMob mediation adapter creates: an {@link AdView} built in code.
 */
public class AdvertisementView extends AdView {

	public AdvertisementView(Context context) {
		super(context);
	}
}
