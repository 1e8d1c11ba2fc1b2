package in.ubee.api.exception;

/**
 * The ads server has no advertisement for the request (no fill).
 */
public class AdvertisementsUnavailableException extends AdvertisementException {

    private static final long serialVersionUID = 1L;

    public AdvertisementsUnavailableException(String errorMessage) {
        super(errorMessage);
    }
}
