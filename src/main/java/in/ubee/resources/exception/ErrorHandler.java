package in.ubee.resources.exception;

/**
 * ErrorHandlerManager calls shouldHandler with the text before the first dot, then handle with the
 * whole code minus any "#" suffix.
 */
public abstract class ErrorHandler {

  /**
   * Returns true if this ErrorHandler takes care of error codes with the given prefix.
   * @param error_code the prefix of an error code
   * @return true if this ErrorHandler class should take care of the errorcode. 
   */
  public abstract boolean shouldHandler(String error_code);

  /**
   * This method assumes that shouldHandler has been called and it returned true;
   * @param error_code the full error code
   * @throws UbeeException if the error code maps to an exception
   */
  public abstract void handle(String error_code) throws UbeeException;
}
