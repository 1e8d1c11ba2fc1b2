package in.ubee.api.ads;

/**
 * Reasons an ad request or an ad display fails, reported to the ad listeners.
 */
public enum AdError {
    INTERNAL_ERROR, REQUEST_INVALID, NETWORK_NOT_AVAILABLE, NO_FILL, TIMEOUT, UNAUTHORIZED,
    INVALID_SDK_VERSION, GOOGLE_PLAY_SERVICES_NOT_FOUND
}
