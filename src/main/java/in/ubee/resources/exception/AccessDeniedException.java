package in.ubee.resources.exception;

/**
 * The server denied the application access ("application.access_denied").
 */
public class AccessDeniedException extends ApplicationException {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException(String errorMessage) {
        super(errorMessage);
    }
}
