/*
 * Exception for maps-server errors whose code prefix is "retail_maps". Its handler claims that
 * prefix and throws this exception, carrying the full error code as its message.
 */
package in.ubee.models.exceptions;

import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

/**
 * Error of the maps server about the maps of a retail: any "retail_maps.*" error code.
 */
public class RetailMapsException extends UbeeException {

    private static final String RETAIL_MAPS = "retail_maps";

    private static final long serialVersionUID = 1L;

    public final static ErrorHandler ERROR_HANDLER = new ErrorHandler() {

        @Override
        public boolean shouldHandler(String error_code_prefix) {
            // Exact match, so the shorter "retail" prefix goes to MappingErrorHandler's handler
            // instead, and a null prefix throws NullPointerException.
            return error_code_prefix.equals(RETAIL_MAPS);
        }

        @Override
        public void handle(String error_code) throws UbeeException {
            throw new RetailMapsException(error_code);
        }
    };

    public RetailMapsException(String errorMessage) {
        super(errorMessage);
    }
}
