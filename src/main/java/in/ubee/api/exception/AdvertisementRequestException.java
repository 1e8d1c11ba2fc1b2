package in.ubee.api.exception;

/**
 * The ad request, or the view it is made for, is invalid.
 */
public class AdvertisementRequestException extends AdvertisementException {

    private static final long serialVersionUID = 1L;

    public AdvertisementRequestException(String errorMessage, Exception e) {
        super(errorMessage, e);
    }
}
