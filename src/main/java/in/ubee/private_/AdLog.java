/*
 * Writes the ads components' messages to logcat under one tag, each method at its own priority,
 * and only while DebugLog.isEnabled() is true, so nothing is written while SDK logging is off.
 */
package in.ubee.private_;

import android.util.Log;

/**
 * Log of the ads components, shown while the SDK log is enabled.
 */
public final class AdLog {

	private static final String TAG = "AdKit";

	public static void log(String message) {
		if (DebugLog.isEnabled()) {
			Log.v(TAG, message);
		}
	}

	public static void info(String message) {
		if (DebugLog.isEnabled()) {
			Log.i(TAG, message);
		}
	}

	public static void warn(String message) {
		if (DebugLog.isEnabled()) {
			Log.w(TAG, message);
		}
	}

	public static void error(String message) {
		if (DebugLog.isEnabled()) {
			Log.e(TAG, message);
		}
	}

	/**
	 * The throwable's stack trace is logged after the message.
	 */
	public static void error(String message, Throwable t) {
		if (DebugLog.isEnabled()) {
			Log.e(TAG, message, t);
		}
	}
}
