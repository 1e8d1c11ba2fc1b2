package in.ubee.resources.exception;

import org.json.JSONObject;

/**
 * Base Exception of the library.
 */
public class UbeeException extends Exception {

    private static final long serialVersionUID = 7852792954976249038L;

    /**
     * Kept apart from Throwable's own message, because getMessage returns only this field.
     */
    private String errorMessage;
    private   JSONObject extras;

    public UbeeException() {
        super();
    }

    public UbeeException(String errorMessage) {
        super();
        this.errorMessage = errorMessage;
    }

    /**
     * This constructor will include the support for nested exceptions
     * 
     * @param errorMessage the message passed to the superclass
     * @param e the cause, whose stack trace is taken over
     */
    public UbeeException(String errorMessage, Exception e) {
        // The stack trace is replaced with the cause's, so it shows where the cause was thrown.
        super(errorMessage, e);
        this.errorMessage = errorMessage;
        this.setStackTrace(e.getStackTrace());

    }

    /**
     * Returns the error message given to the constructor.
     * 
     * @return the error message of this Exception, or null if none was set
     */
    @Override
    public String getMessage() {

        return this.errorMessage;
    }

    /**
     * Gets the Throwable message, but separating the cause message with ":"
     * 
     * @param t is the throwable we want to obtain the message
     * @return the formatted message
     */
    public static String getFormattedMessage(final Throwable t) {

        String message = "";
        Throwable actualThrowable = t;

        // The message is preferred, then the cause: "IOException: timeout", or "X: Cause: <cause>"
        // when there is no message.
        if (actualThrowable != null) {
            if (actualThrowable.getMessage() != null) {
                message += actualThrowable.getClass().getSimpleName() + ": "
                        + actualThrowable.getMessage();
            } else if (actualThrowable.getCause() != null) {
                message += actualThrowable.getClass().getSimpleName() + ": Cause: "
                        + actualThrowable.getCause();
            }
        }

        if (message.isEmpty()) {

            // A null throwable gives "null". Otherwise its toString is used.
            message = "" + actualThrowable; // Could not get any message from
                                            // the throwable
        }

        return message;
    }

    /**
     * Gets this exception message, but separating the cause message with ":"
     * 
     * @return the formatted message
     */
    public String getFormattedMessage() {

        return UbeeException.getFormattedMessage(this);
    }

    public JSONObject getExtras() {
        return extras;
    }
    public void setExtras(JSONObject extras) {
        this.extras=extras;
    }

}
