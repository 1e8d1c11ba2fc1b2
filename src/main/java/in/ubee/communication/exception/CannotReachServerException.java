package in.ubee.communication.exception;

/**
 * A {@link NetworkException} for the case when the server cannot be reached.
 */
public class CannotReachServerException extends NetworkException {

	private static final long serialVersionUID = -2645207618981433921L;

	public CannotReachServerException(String message) {
		super(message);
	}

	/**
	 * Passing a NetworkException as the cause carries its URL and response over to this exception.
	 */
	public CannotReachServerException(String message, Exception cause) {
		super(message, cause);
	}
}
