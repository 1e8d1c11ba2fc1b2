package in.ubee.private_;

import android.content.Context;
import android.graphics.Color;

/**
 * Colors of the interstitial ad screen.
 */
public final class AdColors {

	private static final int BLACK_TRANSLUCID = Color.argb(0xCC, 0, 0, 0);

	/**
	 * @return the translucent black shown around the interstitial ad
	 */
	public static int getBackgroundColor(Context context) {
		return BLACK_TRANSLUCID;
	}
}
