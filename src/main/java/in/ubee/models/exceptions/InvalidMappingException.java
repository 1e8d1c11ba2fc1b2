package in.ubee.models.exceptions;

import in.ubee.resources.exception.UbeeException;

/**
 * A model could not be mapped from or to JSON.
 */
public class InvalidMappingException extends UbeeException {

    private static final long serialVersionUID = 1L;

    public InvalidMappingException(String errorMessage) {
        super(errorMessage);
    }

    public InvalidMappingException(String errorMessage, Exception e) {
        super(errorMessage, e);
    }
}
