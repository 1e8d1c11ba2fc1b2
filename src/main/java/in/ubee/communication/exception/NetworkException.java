package in.ubee.communication.exception;

import in.ubee.private_.ArgumentValidator;
import in.ubee.resources.exception.UbeeException;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * This exception is thrown whenever a network-level exception is given, e.g. a
 * failed HTTP request, or a another Network library exception is given.
 * 
 *
 */
public class NetworkException extends UbeeException {

	private static final long serialVersionUID = -610463004549476026L;

	/**
	 * The response received, if available, or null if none was received
	 * (usually, when this exception is wrapping another network stack
	 * exception).
	 */
	private HttpResponse mResponse;

	/**
	 * The URL used to call the remote server and that caused this exception to
	 * be thrown; usually will not be null in case an {@link HttpResponse} was
	 * received.
	 */
	private String mUrl;

	public NetworkException() {
		super();
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
		// Wrapping another NetworkException keeps its URL and response, so the details of the
		// request that failed survive rethrowing. Any other cause leaves both null.
		if (cause instanceof NetworkException) {
			this.mUrl = ((NetworkException) cause).getUrl();
			this.mResponse = ((NetworkException) cause).getResponse();
		}
	}

	/**
	 * Constructs a new {@link NetworkException} instance with the given details
	 * message, response and URL.
	 * 
	 * @param detailMessage
	 *            the exception message to add more details to the stack trace
	 * @param cause
	 *            the thrown exception that triggered this exception
	 * @param response
	 *            the {@link HttpResponse} that was received when calling the
	 *            server
	 * @param url
	 *            the URL of the server that was called
	 */
	public NetworkException(String detailMessage, Exception cause,
			HttpResponse response, String url) {
		super(detailMessage, cause);
		this.mUrl = url;
		this.mResponse = response;
	}

	/**
	 * Constructs a new {@link NetworkException} instance with an associated
	 * response. The message for this new instance is built from the status
	 * code and reason phrase, followed by the URL when it is valid.
	 * 
	 * @param response
	 *            the {@link HttpResponse} that triggered this exception
	 * @param url
	 *            the URL that was called resulting in this exception (may be
	 *            null)
	 */
	public NetworkException(HttpResponse response, String url) {
		// The status line is read before the response is stored, so a null response throws here
		// instead of giving a status code of 0 later.
		super(formatMessage(response.getStatusLine(), url));
		this.mResponse = response;
		this.mUrl = url;
	}

	/**
	 * Always throws. A ConnectTimeoutException becomes a TimeoutException and any other
	 * non-network exception is wrapped in a NetworkException, both tagged with the given URL. A
	 * NetworkException is rethrown unchanged and keeps its own URL.
	 */
	public static final void errorHandler(Exception e, String mUrl)
			throws NetworkException {
		if (e instanceof ConnectTimeoutException) {
			TimeoutException tex = new TimeoutException(
					getFormattedMessage(e), e);
			tex.setUrl(mUrl);
			throw tex;
		} else if (!(e instanceof NetworkException)) {
			NetworkException nex = new NetworkException(
					getFormattedMessage(e), e);
			nex.setUrl(mUrl);
			throw nex;
		} else {
			throw (NetworkException) e;
		}
	}

	/**
	 * Returns 0 when no response was received, as when wrapping a lower-level network exception.
	 */
	public int getStatusCode() {
		return mResponse != null ? mResponse.getStatusLine().getStatusCode()
				: 0;
	}

	/**
	 * The message is the status code and reason phrase, e.g. "404 Not Found", with " from url "
	 * and the URL appended only when the URL is non-empty and parses as a URI.
	 */
	private static String formatMessage(StatusLine status, String url) {
		// if available, add the URL to the message, and then return the final
		// status line.
		// And, test if the url is valid, otherwise discard.
		if (!ArgumentValidator.isEmpty(url)) {
			try {
				// The URI is built only to validate the URL. A parse failure falls through to the
				// message without the URL.
				URI uri = new URI(url);
				return status.getStatusCode() + " "
						+ status.getReasonPhrase() + " from url " + uri;
			} catch (Exception e) {
				// discard exception, the URL is not valid.
			}
		}
		return status.getStatusCode() + " "
				+ status.getReasonPhrase();
	}

	public void setResponse(HttpResponse response) {
		this.mResponse = response;
	}

	public HttpResponse getResponse() {
		return this.mResponse;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

}
