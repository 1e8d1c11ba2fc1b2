package in.ubee.private_;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes one call: the HTTP method, the url (with %s path placeholders filled by formatUrl) and
 * the query parameters. ApiUrls keeps templates and copies them before adding parameters.
 */
public final class ApiRequest {

    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private String url;
    private final List<String[]> params = new ArrayList<String[]>();

    public ApiRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public ApiRequest(ApiRequest template) {
        this(template.method, template.url);
        params.addAll(template.params);
    }

    public static ApiRequest get(String url) {
        return new ApiRequest(GET, url);
    }

    public static ApiRequest post(String url) {
        return new ApiRequest(POST, url);
    }

    /** A request to a url given by the server (report urls), sent as it is. */
    public static ApiRequest forUrl(String url) {
        return new ApiRequest(GET, url);
    }

    public ApiRequest formatUrl(String... segments) {
        url = String.format(url, (Object[]) segments);
        return this;
    }

    public ApiRequest addParam(String name, String value) {
        params.add(new String[] { name, value });
        return this;
    }

    public ApiRequest addParam(String name, long value) {
        return addParam(name, String.valueOf(value));
    }

    /** Checks that every path placeholder was filled. */
    public ApiRequest build() {
        if (url.contains("%s")) {
            throw new IllegalStateException("Url not fully formatted: " + url);
        }
        return this;
    }

    public int getMethod() {
        return method;
    }

    /** The url with the parameters appended as an encoded query. */
    public String getUrl() {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (String[] param : params) {
                if (param[1] != null) {
                    builder.append(separator).append(URLEncoder.encode(param[0], "UTF-8"))
                            .append('=').append(URLEncoder.encode(param[1], "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        return builder.toString();
    }
}
