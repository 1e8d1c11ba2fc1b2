package in.ubee.private_;

import in.ubee.resources.exception.UbeeException;

/**
 * The MD5 of a stream differs from the one expected.
 */
public class Md5MismatchException extends UbeeException {

    private static final long serialVersionUID = 1L;

    public Md5MismatchException(String errorMessage) {
        super(errorMessage);
    }
}
