package in.ubee.private_;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Helpers on received responses.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    /**
     * The MD5 the server gives for the body: the Content-MD5 header, else the ETag (S3 sends the
     * hex MD5 of the object there, in quotes); null when neither is present.
     */
    public static String getMd5(HttpResponse response) {
        Header header = response.getFirstHeader("Content-MD5");
        if (header == null) {
            header = response.getFirstHeader("ETag");
        }
        return header == null ? null : header.getValue().replace("\"", "");
    }
}
