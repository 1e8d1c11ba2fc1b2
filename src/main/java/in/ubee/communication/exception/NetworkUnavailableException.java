package in.ubee.communication.exception;

/**
 * A {@link NetworkException} for the case when the device has no network connection.
 */
public class NetworkUnavailableException extends NetworkException {

    private static final long serialVersionUID = 1L;
}
