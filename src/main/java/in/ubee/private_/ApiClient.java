/*
 * Sends the SDK's HTTP requests and hands back either the raw response or its body parsed as JSON.
 * Each public entry point builds a GET or POST and funnels it through execute, which checks
 * network availability, runs the request on one lazily created shared client, buffers the body and
 * turns error statuses into exceptions. The shared client pools connections and opens https
 * connections through the nested TLS factory, which checks the server's host name during the
 * handshake.
 */
package in.ubee.private_;

import in.ubee.communication.exception.NetworkException;
import in.ubee.communication.exception.NetworkUnavailableException;
import in.ubee.communication.exception.UnauthorizedException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.HeaderGroup;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Low-level HTTP client of the SDK. A request that carries a body goes out as POST, whatever
 * method its template names; one without a body uses its template's method. HTTP 401 becomes
 * UnauthorizedException and any other error status a NetworkException holding the response; with
 * no network connection nothing is sent and NetworkUnavailableException is thrown.
 */
public final class ApiClient {

    /**
     * Used for both the connect timeout and the socket read timeout, so a stalled server fails a
     * call after about 20 seconds.
     */
    private static final int TIMEOUT_MILLIS = 20000;

    /**
     * Built on first use by getClient and then reused by every request; only read or written under
     * the class lock.
     */
    private static HttpClient client;

    private ApiClient() {
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients and two connection pools.
     */
    private static synchronized HttpClient getClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS).build();
            Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", new TlsSocketFactory()).build();
            PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(sockets);
            // At most four simultaneous connections per host and port; further requests to that
            // route wait for one to be released.
            connections.setDefaultMaxPerRoute(4);
            // a kept-alive connection the server may have closed meanwhile is checked before reuse
            connections.setValidateAfterInactivity(1);
            client = HttpClientBuilder.create().setConnectionManager(connections).setDefaultRequestConfig(config).build();
        }
        return client;
    }

    public static JSONObject requestJson(ApiRequest request) throws NetworkException, IOException, JSONException {
        // A POST template with no body still goes out as POST with a null entity; any other method
        // is sent as a GET on the template's URL.
        return request.getMethod() == ApiRequest.POST ? requestJson(request, (HttpEntity) null)
                : ResponseJsonReader.readJson(execute(new HttpGet(request.getUrl())));
    }

    public static JSONObject requestJson(ApiRequest request, String data) throws NetworkException, IOException, JSONException {
        // A null body falls back to the template's own method, so a GET template stays GET; a
        // non-null body is sent as JSON, which always means POST.
        return data == null ? requestJson(request) : requestJson(request, new StringEntity(data, ContentType.APPLICATION_JSON));
    }

    /**
     * Always a POST, whatever the template says; the entity may be null for an empty POST.
     */
    public static JSONObject requestJson(ApiRequest request, HttpEntity data) throws NetworkException, IOException, JSONException {
        HttpPost post = new HttpPost(request.getUrl());
        post.setEntity(data);
        return ResponseJsonReader.readJson(execute(post));
    }

    public static JSONObject requestJson(String url, String method, String data) throws NetworkException, IOException, JSONException {
        // The method name is matched ignoring case, and anything other than "post", null included,
        // maps to GET. A non-null body still forces POST through the String overload.
        return requestJson(new ApiRequest("POST".equalsIgnoreCase(method) ? ApiRequest.POST : ApiRequest.GET, url), data);
    }

    public static HttpResponse request(String url, String data) throws NetworkException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(data, ContentType.APPLICATION_JSON));
        return execute(post);
    }

    public static HttpResponse request(String url, HeaderGroup headers) throws NetworkException {
        HttpGet get = new HttpGet(url);
        // Replaces any headers already on the request with exactly the given group.
        get.setHeaders(headers.getAllHeaders());
        return execute(get);
    }

    private static HttpResponse execute(HttpRequestBase request) throws NetworkException {
        if (!ContextInitializer.isNetworkAvailable()) {
            throw new NetworkUnavailableException();
        }
        // Captured before sending so every exception below can report which URL failed.
        String url = request.getURI().toString();
        HttpResponse response = null;
        try {
            response = getClient().execute(request);
            if (response.getEntity() != null) {
                // Buffered, so the connection is released and error bodies stay readable.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
        } catch (IOException ex) {
            // Aborting releases the pooled connection held by the failed request before the error
            // is reported.
            request.abort();
            NetworkException.errorHandler(ex, url);
        }
        int status = response.getStatusLine().getStatusCode();
        // Checked before the general range test, so 401 gets its own exception type rather than
        // the generic one.
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            throw new UnauthorizedException(response, url);
        }
        // Any status of 300 or above is an error: 204 is returned, while 302 or 500 throws with
        // the buffered response attached.
        if (status >= HttpStatus.SC_MULTIPLE_CHOICES) {
            throw new NetworkException(response, url);
        }
        return response;
    }

    /**
     * TLS over the platform's default SSL context, the host name checked in the handshake. Used
     * instead of HttpClient's SSLConnectionSocketFactory, whose static fields need
     * org.apache.http.conn.ssl classes that Android's legacy Apache HTTP copy shadows.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            // Unconnected plain socket; TLS is layered on only after connectSocket has connected
            // it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, connectTimeout);
            // Passes the logical host name rather than the resolved address, so the certificate is
            // matched against the name the caller asked for.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // The final argument makes closing the TLS socket also close the underlying plain
            // socket.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            // With endpoint identification set to HTTPS, the handshake fails if the certificate
            // does not match the target host name.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            // Handshaking now makes certificate and host name failures surface as an IOException
            // while connecting, not on the first write.
            ssl.startHandshake();
            return ssl;
        }
    }
}
