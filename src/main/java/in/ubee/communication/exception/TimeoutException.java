package in.ubee.communication.exception;

import org.apache.http.HttpResponse;

/**
 * An exception most specific for timeout errors while calling servers. Thrown
 * by {@link NetworkException#errorHandler(Exception, String)} when the
 * connection times out.
 * 
 *
 */
public class TimeoutException extends NetworkException {

	private static final long serialVersionUID = 2487961413395820772L;

	public TimeoutException() {
		super();
	}

	/**
	 * The message is built from the response's status line, so the response must be non-null.
	 */
	public TimeoutException(HttpResponse response, String url) {
		super(response, url);
	}

	public TimeoutException(String detailMessage, Exception cause,
			HttpResponse response, String url) {
		super(detailMessage, cause, response, url);
	}

	/**
	 * Inherits the URL and response when the cause is a NetworkException.
	 */
	public TimeoutException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}

	public TimeoutException(String detailMessage) {
		super(detailMessage);
	}

}
