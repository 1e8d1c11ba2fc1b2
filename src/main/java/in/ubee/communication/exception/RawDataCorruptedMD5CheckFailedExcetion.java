package in.ubee.communication.exception;

/**
 * A {@link NetworkException} for downloaded data whose MD5 does not match the one the server gave.
 */
public class RawDataCorruptedMD5CheckFailedExcetion extends NetworkException {

    private static final long serialVersionUID = 1L;

    public RawDataCorruptedMD5CheckFailedExcetion(String message) {
        super(message);
    }
}
