// Stand-in for the in.ubee services (not the real servers): the ads, maps and location APIs and the SDK's config files on S3, on 127.0.0.2:443; tokens only for the key/secret pairs it is given.
package stub.ubee;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubHttpsServer;

/**
 * Routes on the Host header as ApiUrls names the hosts: ads.example (/api/v2), maps.example (/api/v1),
 * location.example (/v2) and s3.amazonaws.com (/mobile-api/Android/v1.6/Config/*.conf). Tokens come
 * from POST {base}/oauth/token (form client_id, client_secret) and are good on the host that issued
 * them, sent as the access_token query parameter. Errors answer the SDK's error format:
 * application/json {"errors":["prefix.code#detail"]}.
 */
public class UbeeStubServer implements HttpHandler {

    private static final Pattern RETAIL_ID = Pattern.compile("\"retail_id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern MEASURE = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern BSSID = Pattern.compile("\"bid\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern LEVEL = Pattern.compile("\"lv\"\\s*:\\s*(-?\\d+)");

    private final Map<String, String> clients = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> configs = new HashMap<String, String>();
    private final Map<String, String> ads = new HashMap<String, String>();
    private final Map<String, String> adPages = new HashMap<String, String>();
    private final Map<String, String> json = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> accessPoints = new HashMap<String, String>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private String categories = "[]";
    private HttpServer server;

    /** Usage: UbeeStubServer key secret [key secret]... serves until the process ends. */
    public static void main(String[] args) throws IOException {
        UbeeStubServer stub = new UbeeStubServer();
        for (int i = 0; i + 1 < args.length; i += 2) {
            stub.addClient(args[i], args[i + 1]);
        }
        stub.start();
        System.out.println("in.ubee stand-in listening on https://127.0.0.2:443 (ads.example, maps.example, location.example, s3.amazonaws.com)");
    }

    public UbeeStubServer() {
        long day = 86400000L;
        configs.put("scan", "{\"self_update_time\":" + day + ",\"gps_scan_timeout\":30000,\"gps_scan_interval\":1800000,"
                + "\"coarse_location_scan_interval\":300000,\"fine_location_scan_interval\":10000,\"gps_provider_enabled\":false,"
                + "\"network_provider_enabled\":true,\"wifi_scan_timeout\":15000}");
        configs.put("service", "{\"self_update_time\":" + day + ",\"service_duration_without_listeners\":180000}");
        configs.put("location", "{\"self_update_time\":" + day + ",\"fine_location_interval\":10000,\"coarse_location_request_interval\":180000,"
                + "\"location_interval_after_failures\":3600000,\"threshold_for_location_failures\":7}");
        configs.put("crowdsourcing", "{\"self_update_time\":" + day + "}");
    }

    public void start() throws IOException {
        server = StubHttpsServer.create("127.0.0.2");
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A key/secret pair the token endpoints accept. */
    public synchronized void addClient(String key, String secret) {
        clients.put(key, secret);
    }

    /** categories: JSON array of {id, name}, answered by /categories. */
    public synchronized void setCategories(String categoriesJson) {
        categories = categoriesJson;
    }

    /**
     * The ad /ad_for answers for type (an AdType value such as display_small): fields (JSON members
     * without braces, e.g. texts of native ads, may be "") plus id, html_url (this server serves
     * html there), content_urls {"offer": landing page}, and click/validation/visualization/
     * back-to-app report urls. With no ad for a type /ad_for answers advertisement.unavailable.
     */
    public synchronized void addAd(String type, String html, String fields) {
        String id = "ad" + (ads.size() + 1);
        String base = "https://ads.example:443/api/v2";
        adPages.put(id, html);
        ads.put(type, "{" + (fields.isEmpty() ? "" : fields + ",") + "\"id\":\"" + id + "\",\"html_url\":\"" + base + "/content/" + id
                + "\",\"content_urls\":{\"offer\":\"" + base + "/landing/" + id + "\"},\"click_url\":\"" + base + "/report/click/" + id
                + "\",\"validation_url\":\"" + base + "/report/validation/" + id + "\",\"visualization_url\":\"" + base
                + "/report/visualization/" + id + "\",\"back_to_application_url\":\"" + base + "/report/back/" + id + "\"}");
    }

    /** A JSON answer of the maps API, for its token, at path (after /api/v1: "/retails", "/retails/r1", "/retails/r1/retail_maps", "/retails/r1/areas"). */
    public synchronized void setMapsJson(String path, String body) {
        json.put("/api/v1" + path, body);
    }

    /** Bytes served likewise at a maps path ("/retails/r1/image", "/retails/r1/image/thumb", "/retails/r1/retail_maps/m1/image/svg"). */
    public synchronized void setMapsFile(String path, byte[] data) {
        files.put("/api/v1" + path, data);
    }

    /** A JSON answer of the ads API, for its token, at path (after /api/v2, e.g. "/retails/near" of an ad's nearest_retails_url). */
    public synchronized void setAdsJson(String path, String body) {
        json.put("/api/v2" + path, body);
    }

    /** An image served without a token at https://ads.example:443/api/v2/images/{name}, as ads' image urls name them. */
    public synchronized void setAdsImage(String name, byte[] data) {
        files.put("/api/v2/images/" + name, data);
    }

    /** A config file on s3 (name: scan, service, location, crowdsourcing), replacing the default one. */
    public synchronized void setConfig(String name, String json) {
        configs.put(name, json);
    }

    /**
     * Where an access point is, a JSON object {lat, lng, accuracy, retail_id, floor}: /location/locate answers
     * the position of the strongest known access point among the posted Wi-Fi measures.
     */
    public synchronized void addAccessPoint(String bssid, String positionJson) {
        accessPoints.put(bssid.toLowerCase(Locale.US), positionJson);
    }

    /** "METHOD host path" of every request, oldest first. */
    public List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    /** Reports received: "kind adId" (click, validation, visualization, back), back with " duration=ms". */
    public List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    /** Bodies sent to /crowd/fingerprints, /location/locate and /ad_for, prefixed with the path. */
    public List<String> getUploads() {
        return new ArrayList<String>(uploads);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestMethod() + " " + host + " " + path);
        try {
            synchronized (this) {
                if (host.equals("s3.amazonaws.com") && path.startsWith("/mobile-api/Android/v1.6/Config/") && path.endsWith(".conf")) {
                    String config = configs.get(path.substring(32, path.length() - 5));
                    reply(exchange, config != null ? 200 : 404, config != null ? config : error("config.not_found", path));
                } else if (host.equals("ads.example") && path.startsWith("/api/v2/")) {
                    ads(exchange, path.substring(7), query, body);
                } else if (host.equals("maps.example") && path.startsWith("/api/v1/")) {
                    maps(exchange, path.substring(7), query, body);
                } else if (host.equals("location.example") && path.equals("/v2/location/locate")) {
                    uploads.add("/location/locate " + body);
                    String located = locate(body);
                    reply(exchange, located != null ? 200 : 404, located != null ? located : error("location.not_found", "no known access point"));
                } else {
                    reply(exchange, 404, error("resource.not_found", host + path));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void ads(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
        // reports and landing pages only for the ads this server gave
        String[] parts = path.split("/");
        String adId = path.substring(path.lastIndexOf('/') + 1);
        if ((path.startsWith("/report/") || path.startsWith("/landing/")) && !adPages.containsKey(adId)) {
            reply(exchange, 404, error("advertisement.not_found", path));
        } else if (path.startsWith("/report/")) {
            reports.add(parts[2] + " " + adId + (query.containsKey("duration") ? " duration=" + query.get("duration") : ""));
            reply(exchange, 200, "{}");
        } else if (path.startsWith("/content/") && adPages.containsKey(path.substring(9))) {
            send(exchange, 200, "text/html", adPages.get(path.substring(9)).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/landing/")) {
            send(exchange, 200, "text/html", ("<html><body>Offer of " + adId + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            byte[] image = files.get("/api/v2" + path);
            send(exchange, image != null ? 200 : 404, "image/png", image != null ? image : new byte[0]);
        } else if (path.equals("/oauth/token")) {
            token(exchange, "ads.example", parse(body));
        } else if (authorized(exchange, "ads.example", query)) {
            if (path.equals("/categories")) {
                reply(exchange, 200, "{\"categories\":" + categories + "}");
            } else if (path.equals("/ad_for")) {
                uploads.add(path + " " + body);
                Matcher type = TYPE.matcher(body);
                String ad = type.find() ? ads.get(type.group(1)) : null;
                reply(exchange, ad != null ? 200 : 404, ad != null ? ad : error("advertisement.unavailable", "no ad for " + body));
            } else {
                resource(exchange, "/api/v2" + path);
            }
        }
    }

    private void maps(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
        if (path.equals("/oauth/token")) {
            token(exchange, "maps.example", parse(body));
        } else if (path.equals("/crowd/fingerprints")) {
            Matcher retail = RETAIL_ID.matcher(body);
            if (retail.find() && knownRetail(retail.group(1))) {
                uploads.add(path + " " + body);
                reply(exchange, 200, "{}");
            } else {
                reply(exchange, 404, error("retail.not_found", "unknown retail in " + body));
            }
        } else if (authorized(exchange, "maps.example", query)) {
            resource(exchange, "/api/v1" + path);
        }
    }

    private void resource(HttpExchange exchange, String path) throws IOException {
        if (json.containsKey(path)) {
            reply(exchange, 200, json.get(path));
        } else if (files.containsKey(path)) {
            send(exchange, 200, "application/octet-stream", files.get(path));
        } else {
            // a map of a retail the server knows is missing as a map; anything under an unknown retail as the retail
            String[] parts = path.split("/");
            boolean mapOfKnownRetail = path.contains("/retail_maps") && parts.length > 4 && knownRetail(parts[4]);
            reply(exchange, 404, error(mapOfKnownRetail ? "retail_maps.not_found" : "retail.not_found", path));
        }
    }

    /** The position of the strongest known access point among the measures posted, or null. */
    private String locate(String body) {
        String position = null;
        int strongest = Integer.MIN_VALUE;
        for (Matcher measure = MEASURE.matcher(body); measure.find(); ) {
            Matcher bssid = BSSID.matcher(measure.group()), level = LEVEL.matcher(measure.group());
            if (bssid.find() && level.find() && accessPoints.containsKey(bssid.group(1).toLowerCase(Locale.US))
                    && Integer.parseInt(level.group(1)) > strongest) {
                strongest = Integer.parseInt(level.group(1));
                position = accessPoints.get(bssid.group(1).toLowerCase(Locale.US));
            }
        }
        return position;
    }

    private boolean knownRetail(String id) {
        return String.valueOf(json.get("/api/v1/retails")).contains("\"id\":\"" + id + "\"");
    }

    private void token(HttpExchange exchange, String host, Map<String, String> form) throws IOException {
        String key = form.get("client_id");
        if (key != null && form.get("client_secret") != null && form.get("client_secret").equals(clients.get(key))) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, host);
            reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        } else {
            reply(exchange, 401, error("oauth.invalid_client", "unknown key or wrong secret"));
        }
    }

    private boolean authorized(HttpExchange exchange, String host, Map<String, String> query) throws IOException {
        if (host.equals(tokens.get(query.get("access_token")))) {
            return true;
        }
        reply(exchange, 401, error("oauth.invalid_token", "missing, unknown or foreign access_token"));
        return false;
    }

    private static String error(String code, String detail) {
        return "{\"errors\":[\"" + code + "#" + detail.replace("\\", "\\\\").replace("\"", "\\\"") + "\"]}";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
