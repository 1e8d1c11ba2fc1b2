/*
 * Chooses an int message for an exception by testing its type in a fixed order:
 * communication-layer types, then login types, then model types, then AccessDeniedException and
 * UbeeException, and finally an undefined fallback. Each private check returns null when nothing
 * matches, which passes control to the next group, so getMessage never returns null. Subclasses
 * supply every int through the abstract methods.
 */
package in.ubee.resources.exception;

import in.ubee.communication.exception.CannotReachServerException;
import in.ubee.communication.exception.NetworkException;
import in.ubee.communication.exception.NetworkUnavailableException;
import in.ubee.communication.exception.UnauthorizedException;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.exceptions.LoginException;
import in.ubee.models.exceptions.LoginInvalidException;
import in.ubee.models.exceptions.LoginNotLoggedInException;
import in.ubee.models.exceptions.LoginUnauthenticatedException;
import in.ubee.models.exceptions.MappingErrorHandler;
import in.ubee.models.exceptions.RetailMapsException;
import in.ubee.models.exceptions.RetailMapImageNotFoundException;
import in.ubee.models.exceptions.RetailMapNotFoundException;
import in.ubee.models.exceptions.RetailNotFoundException;

public abstract class ErrorMessageHandler {
    /**
     * Because the groups are checked in sequence, an exception matching two groups gets the
     * message of the earlier one. For example, a NetworkException is always answered by the
     * communication group even if it is also a UbeeException.
     */
    public Integer getMessage(Exception e) {
        Integer output = communicationLayerExceptions(e);

        if (output == null) {
            output = modelsLayerException(e);
            if (output == null) {
                output = resourcesException(e);
                if (output == null) {
                    output = undefinedExceptionMessage();
                }
            }
        }

        return output;
    }

    /**
     * AccessDeniedException is tested before UbeeException so it receives its own message rather
     * than the generic one.
     */
    private Integer resourcesException(Exception e) {
        Integer output = null;
        if (e instanceof AccessDeniedException) {
            output = accessDeniedExceptionMessage();
        } else if (e instanceof UbeeException) {
            output = ubeeExceptionMessage();
        }

        return output;
    }

    /**
     * Login types are tried before model types; null means neither group recognised the exception.
     */
    private Integer modelsLayerException(Exception e) {
        Integer output = loginExceptions(e);
        if (output == null) {
            output = modelExceptions(e);
            if (output == null) {
                output = null;
            }
        }
        return output;
    }

    /**
     * Within an else-if chain the first instanceof that matches wins, so a type must be tested
     * before any broader type it extends. LoginException, tested last, covers any of its subtypes
     * not named above.
     */
    private Integer loginExceptions(Exception e) {
        Integer output = null;
        if (e instanceof LoginInvalidException) {
            output = loginInvalidExceptionMessage();
        } else if (e instanceof LoginNotLoggedInException) {
            output = loginNotLoggedInExceptionMessage();
        } else if (e instanceof LoginUnauthenticatedException) {
            output = loginUnauthenticatedExceptionMessage();
        } else if (e instanceof LoginException) {
            output = loginExceptionMessage();
        }
        return output;
    }

    /**
     * Same first-match rule; RetailMapsException, tested last, covers any of its subtypes not
     * matched earlier.
     */
    private Integer modelExceptions(Exception e) {
        Integer output = null;
        if (e instanceof RetailNotFoundException) {
            output = retailNotFoundExceptionMessage();
        } else if (e instanceof RetailMapNotFoundException) {
            output = retailMapNotFoundExceptionMessage();
        } else if (e instanceof InvalidMappingException) {
            output = invalidMappingExceptionMessage();
        } else if (e instanceof MappingErrorHandler) {
            output = retailException();
        } else if (e instanceof RetailMapNotFoundException) {
            output = retailMapNotFoundExceptionMessage();
        } else if (e instanceof RetailMapImageNotFoundException) {
            output = retailMapImageNotFoundException();
        } else if (e instanceof RetailMapsException) {
            output = retailMapsException();
        }
        return output;
    }

    /**
     * NetworkException, tested last, covers any of its subtypes not named above, such as a failed
     * request rethrown by ErrorHandlerManager.
     */
    private Integer communicationLayerExceptions(Exception e) {
        Integer output = null;
        if (e instanceof CannotReachServerException) {
            output = cannotReachServerExceptionMessage();
        } else if (e instanceof NetworkUnavailableException) {
            output = networkUnavailableExceptionMessage();
        } else if (e instanceof UnauthorizedException) {
            output = unautorizedExceptionMessage();
        } else if (e instanceof NetworkException) {
            output = networkExceptionMessage();
        }
        return output;
    }

    /**
     * Each abstract method returns the message value for its case. The private checks box it into
     * an Integer, which is how null can mark "no match" without clashing with any real value.
     */
    protected abstract int accessDeniedExceptionMessage();

    protected abstract int ubeeExceptionMessage();

    protected abstract int loginInvalidExceptionMessage();

    protected abstract int loginNotLoggedInExceptionMessage();

    protected abstract int loginUnauthenticatedExceptionMessage();

    protected abstract int loginExceptionMessage();

    protected abstract int retailNotFoundExceptionMessage();

    protected abstract int retailMapNotFoundExceptionMessage();

    protected abstract int invalidMappingExceptionMessage();

    protected abstract int retailException();

    protected abstract int retailMapException();

    protected abstract int retailMapImageNotFoundException();

    protected abstract int retailMapsException();

    protected abstract int cannotReachServerExceptionMessage();

    protected abstract int networkUnavailableExceptionMessage();

    protected abstract int unautorizedExceptionMessage();

    protected abstract int statusExceptionMessage();

    protected abstract int nullResponseExceptionMessage();

    protected abstract int networkExceptionMessage();

    protected abstract int requestNotFoundExceptionMessage();

    /**
     * Returned when no group recognises the exception, including a plain Exception unrelated to
     * the library.
     */
    protected abstract int undefinedExceptionMessage();
}
