/*
 * Maps server error codes with the application prefix to exceptions through a shared handler, and
 * serves as the exception type for application-level failures carrying a plain message.
 */
package in.ubee.resources.exception;

public class ApplicationException extends UbeeException {

  private static final String APPLICATION = "application";
  private static final String APPLICATION_ACCESS_DENIED = "application.access_denied";

  private static final long serialVersionUID = 1L;
  
  public final static ErrorHandler ERROR_HANDLER = new ErrorHandler() {

    @Override
    public boolean shouldHandler(String error_code_prefix) {
      return error_code_prefix.equals(APPLICATION);
    }

    @Override
    public void handle(String error_code) throws UbeeException {
      // Only the access-denied code throws; any other application code returns quietly.
      if (error_code.equals(APPLICATION_ACCESS_DENIED)) {
        throw new AccessDeniedException("Access Denied");
      }
    }
  };

  public ApplicationException(String errorMessage) {
    super(errorMessage);
  }

}
