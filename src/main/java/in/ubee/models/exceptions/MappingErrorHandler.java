/*
 * Exception for maps-server errors whose code prefix is "retail". Its handler claims that prefix
 * and throws this exception, carrying the full error code as its message.
 */
package in.ubee.models.exceptions;

import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

/**
 * Error of the maps server about a retail: any "retail.*" error code.
 */
public class MappingErrorHandler extends UbeeException {

    private static final String RETAIL = "retail";

    private static final long serialVersionUID = 1L;

    public final static ErrorHandler ERROR_HANDLER = new ErrorHandler() {

        @Override
        public boolean shouldHandler(String error_code_prefix) {
            // Exact match only: a "retail_maps" prefix is left to RetailMapsException's handler.
            return error_code_prefix.equals(RETAIL);
        }

        @Override
        public void handle(String error_code) throws UbeeException {
            throw new MappingErrorHandler(error_code);
        }
    };

    public MappingErrorHandler(String errorMessage) {
        super(errorMessage);
    }
}
