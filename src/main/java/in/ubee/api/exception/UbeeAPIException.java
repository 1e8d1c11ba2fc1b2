package in.ubee.api.exception;

import in.ubee.resources.exception.UbeeException;

/**
 * Exception thrown by the public API (Ubee) when a request can not be completed.
 */
public class UbeeAPIException extends UbeeException {

    private static final long serialVersionUID = 1L;

    public UbeeAPIException(String errorMessage) {
        super(errorMessage);
    }

    public UbeeAPIException(String errorMessage, Exception e) {
        super(errorMessage, e);
    }
}
