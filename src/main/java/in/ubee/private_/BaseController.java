package in.ubee.private_;

import android.content.Context;

import in.ubee.resources.exception.ErrorHandlerManager;
import in.ubee.resources.exception.UbeeException;

/**
 * <b>Base controller.</b>
 * <p>
 * Create generic behavior for all controller. This behavior is:
 * <li>Error handling</li>
 * </p>
 */
public abstract class BaseController {

  /**
   * Error handler
   * @see #handleException(Exception)
   * @see #createErrorHandler()
   */
  private final ErrorHandlerManager errorHandler;

  /**
   * API server information requester.
   * @see #getRequester()
   */
  private final NetworkRequester    requester;

  /**
   * The application package name.
   */
  private final String              packageName;

  /**
   * Base controller constructor.
   * <p>
   * Process will:
   * <li>Initialize the context dependent components</li>
   * <li>Create error handler</li>
   * <li>Create the requester</li>
   * </p>
   * @param context is the context used for create ErrorHandler to requester.
   */
  public BaseController(final Context context) {
    ContextInitializer.initialize(context);
    errorHandler = createErrorHandler();
    requester = new NetworkRequester(context, this);
    ConfigLoader.load(context);
    packageName = context.getPackageName();
  }

  /**
   * Create the error handler used by the controller.
   * @return the Error handle created.
   * @see #handleException(Exception)
   */
  protected abstract ErrorHandlerManager createErrorHandler();

  /**
   * Return the tag to identify the {@link BaseController}.
   * @return will be the name of the controller.
   */
  public abstract String getTag();

  /**
   * Handle the exception and generate an error handle an UbeeException.
   * @param exception is the original exception.
   * @throws UbeeException
   */
  public void handleException(final Exception exception) throws UbeeException {
    errorHandler.responseHandler(exception);
  }

  /**
   * API server information requester getter.
   * @return the requester instance.
   * @see NetworkRequester
   */
  protected NetworkRequester getRequester() {
    return requester;
  }

}
