package in.ubee.communication.exception;

import org.apache.http.HttpResponse;

/**
 * A {@link NetworkException} for a request refused as unauthorized (HTTP 401, e.g. an expired
 * token). UbeeApi catches it to refresh the token and retry once.
 */
public class UnauthorizedException extends NetworkException {

    private static final long serialVersionUID = 1L;

    public UnauthorizedException(String message) {
        super(message);
    }

    /**
     * The message is built from the response's status line, so the response must be non-null.
     */
    public UnauthorizedException(HttpResponse response, String url) {
        super(response, url);
    }
}
