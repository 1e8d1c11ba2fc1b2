package in.ubee.api.exception;

import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

/**
 * Error of the advertisement layer: an ad that fails validation or mapping, or an
 * "advertisement.*" error code from the ads server (whose response, with its "config", becomes
 * the extras).
 */
public class AdvertisementException extends UbeeException {

    private static final String ADVERTISEMENT = "advertisement";
    private static final String ADVERTISEMENT_UNAVAILABLE = "advertisement.unavailable";

    private static final long serialVersionUID = 1L;

    public final static ErrorHandler ERROR_HANDLER = new ErrorHandler() {

        @Override
        public boolean shouldHandler(String error_code_prefix) {
            return error_code_prefix.equals(ADVERTISEMENT);
        }

        @Override
        public void handle(String error_code) throws UbeeException {
            // "advertisement.unavailable" means no fill; every other code under this prefix is a
            // general advertisement error carrying the code as its message.
            if (error_code.equals(ADVERTISEMENT_UNAVAILABLE)) {
                throw new AdvertisementsUnavailableException(error_code);
            }
            throw new AdvertisementException(error_code);
        }
    };

    public AdvertisementException(String errorMessage) {
        super(errorMessage);
    }

    public AdvertisementException(String errorMessage, Exception e) {
        super(errorMessage, e);
    }
}
