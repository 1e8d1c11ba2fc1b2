package in.ubee.private_;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Device helpers: preference writes and screen metrics.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Saves the editor's changes in the background.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Size in pixels of the display the application's windows are shown on.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Size in pixels of the current resources' display metrics.
     */
    public static Point getScreenSizePx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Size in density-independent pixels, e.g. 1080x1920 px at density 3 gives 360x640 dp.
     */
    public static Point getScreenSizeDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(Math.round(metrics.widthPixels / metrics.density), Math.round(metrics.heightPixels / metrics.density));
    }
}
