package in.ubee.private_;

import android.content.Context;
import android.graphics.Color;

/**
 * Style of the notification ad screen.
 */
public final class AdStyle {

	private static final int GRAY_BACKGROUND = Color.rgb(0xEE, 0xEE, 0xEE);

	/**
	 * @return the gray background behind the notification ad's page
	 */
	public static int getBackgroundColor(Context context) {
		return GRAY_BACKGROUND;
	}
}
