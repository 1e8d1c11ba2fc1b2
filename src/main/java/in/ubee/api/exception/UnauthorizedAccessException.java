package in.ubee.api.exception;

import in.ubee.resources.exception.UbeeException;

/**
 * Access to a feature of the SDK was not granted.
 */
public class UnauthorizedAccessException extends UbeeException {

    private static final long serialVersionUID = 1L;
}
