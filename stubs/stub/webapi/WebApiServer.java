// Stand-in for the game's web API server (https://api.example/api/v1/...), on 127.0.0.1:443: issues
// tokens, records question reports sent with a token, and serves the newest question package it was
// given to clients holding an older database.
package stub.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import stub.server.StubHttpsServer;

public class WebApiServer implements HttpHandler {

    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final TreeMap<Integer, String> packages = new TreeMap<Integer, String>();
    private HttpServer server;

    /** Usage: WebApiServer [version questions.json]... serves the packages until the process ends. */
    public static void main(String[] args) throws IOException {
        WebApiServer api = new WebApiServer();
        for (int i = 0; i + 1 < args.length; i += 2) {
            api.addPackage(Integer.parseInt(args[i]), new String(Files.readAllBytes(Paths.get(args[i + 1])), StandardCharsets.UTF_8));
        }
        api.start();
    }

    public void start() throws IOException {
        server = StubHttpsServer.create("127.0.0.1");
        server.createContext("/api/v1/", this);
        server.start();
        log("listening on https://api.example/api/v1/");
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * questionsJson: a JSON array of questions, each with _id, question_text, option_a..option_d,
     * correct_option (1-4), difficulty (0-3) and category (0-7); served as given.
     */
    public synchronized void addPackage(int version, String questionsJson) {
        packages.put(version, "{\"version\":" + version + ",\"questions\":" + questionsJson.trim() + "}");
    }

    /** The reports received, oldest first, each with the form fields description and question. */
    public List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<Map<String, String>>(reports);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        boolean authorized = auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7));
        if (route.equals("POST /api/v1/token")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply(exchange, 200, "{\"token\":\"" + token + "\"}");
        } else if (!route.equals("POST /api/v1/reports") && !route.equals("GET /api/v1/current_package")) {
            reply(exchange, 404, null);
        } else if (!authorized) {
            reply(exchange, 401, null);
        } else if (route.startsWith("POST")) {
            Map<String, String> report = parseForm(exchange.getRequestBody());
            reports.add(report);
            log("report " + report);
            reply(exchange, 201, null);
        } else {
            int dbVersion = Integer.parseInt(exchange.getRequestHeaders().getFirst("db_version"));
            Map.Entry<Integer, String> newest;
            synchronized (this) {
                newest = packages.lastEntry();
            }
            if (newest != null && newest.getKey() > dbVersion) {
                log("package " + newest.getKey() + " sent to a client at version " + dbVersion);
                reply(exchange, 200, newest.getValue());
            } else {
                reply(exchange, 204, null);
            }
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private static void log(String message) {
        System.out.println("[web api] " + message);
    }
}
