package in.ubee.api.exception;

import in.ubee.resources.exception.UbeeException;

/**
 * Google Play services (and its advertising id) are not available.
 */
public class GooglePlayServicesException extends UbeeException {

    private static final long serialVersionUID = 1L;
}
