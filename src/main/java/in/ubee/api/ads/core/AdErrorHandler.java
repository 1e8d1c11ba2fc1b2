/*
 * Maps any failure from an ad request to one AdError value, logging each kind its own way. An
 * ExecutionException is unwrapped one level, then the cause is tested against a chain of exception
 * types in order. The UbeeException and catch-all branches come last, so a throwable matching an
 * earlier branch gets that branch's error. Anything unrecognised becomes INTERNAL_ERROR and is
 * sent to ErrorLogger.
 */
package in.ubee.api.ads.core;

import android.content.Context;
import android.util.Log;

import in.ubee.api.ads.AdError;
import in.ubee.api.exception.AdvertisementRequestException;
import in.ubee.api.exception.AdvertisementsUnavailableException;
import in.ubee.api.exception.GooglePlayServicesException;
import in.ubee.api.exception.UnauthorizedAccessException;
import in.ubee.communication.exception.NetworkUnavailableException;
import in.ubee.communication.exception.UnauthorizedException;
import in.ubee.private_.AdLog;
import in.ubee.private_.DebugLog;
import in.ubee.private_.ErrorLogger;
import in.ubee.resources.exception.UbeeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/** 
 * Class for converting internal errors to AdError
 * 
 *
 */
public final class AdErrorHandler {

	/** 
	 * Convert internal error to AdError 
	 * 
	 */
	public static AdError toAdError(Context context, Throwable throwable) {
		// Uses logging on.
		return toAdError(context, throwable, true);
	}

	public static AdError toAdError(Context context, Throwable throwable, boolean logErrors) {
		// Only one level is unwrapped; if there is no cause, throwable becomes null, every
		// instanceof test fails and the result is INTERNAL_ERROR.
		if (throwable instanceof ExecutionException) {
			throwable = throwable.getCause();
		}

		AdError adError;
		if (throwable instanceof TimeoutException) {
			adError = AdError.TIMEOUT;

			// logErrors silences only the timeout info, the Play Services warning and the
			// unauthorized warning; the other branches log on their own conditions.
			if (logErrors) {
				AdLog.info("AdRequest timeout");
			}
		} else if (throwable instanceof AdvertisementRequestException) {
			adError = AdError.REQUEST_INVALID;
			AdLog.warn(throwable.toString());
		} else if (throwable instanceof NetworkUnavailableException) {
			adError = AdError.NETWORK_NOT_AVAILABLE;
		} else if (throwable instanceof in.ubee.communication.exception.TimeoutException) {
			if (DebugLog.isEnabled()) {
				Log.w("AdErrorHandler", UbeeException.getFormattedMessage(throwable));
			}
			adError = AdError.TIMEOUT;
		} else if (throwable instanceof AdvertisementsUnavailableException) {
			adError = AdError.NO_FILL;
		} else if (throwable instanceof GooglePlayServicesException) {
			adError = AdError.GOOGLE_PLAY_SERVICES_NOT_FOUND;

			if (logErrors) {
				AdLog.warn(UbeeException.getFormattedMessage(throwable));
			}
		} else if (throwable instanceof UnauthorizedAccessException || throwable instanceof UnauthorizedException) {
			adError = AdError.UNAUTHORIZED;
			if (logErrors) {
				AdLog.warn(UbeeException.getFormattedMessage(throwable));
			}
		} else if (throwable instanceof UbeeException) {
			adError = AdError.INTERNAL_ERROR;

			if (DebugLog.isEnabled()) {
				Log.w("AdErrorHandler", UbeeException.getFormattedMessage(throwable));
			}
		}  else {
			adError = AdError.INTERNAL_ERROR;

			ErrorLogger.report(context, "AdErrorHandler", throwable);
		}
		return adError;
	}
}
