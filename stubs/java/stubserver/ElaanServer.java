// Stand-in for the ElaanPlus SDK's server (no address of it is given): a small working replacement on
// a loopback port in the same JVM, for the three endpoints app.support calls (ApiClient):
//   GET  update/check/{pkg}/?android_ver=&app_ver=&elaan_ver=&market=&language=  -> the offer when the
//        stored version is newer than app_ver and android_ver reaches its minimum, else 204
//   POST crash/create/{pkg}/   -> keeps the crash report (once per uuid), 201
//   GET  remote/config/application/{pkg}/ -> {"data": "<config as a JSON string>", "time": seconds}
// The apps, their latest versions and configs come from stubs/elaan/apps.json. start() returns the
// base URL and sets the system property "elaanplus.api.url" that ApiClient reads.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElaanServer {

    public static final String PROPERTY = "elaanplus.api.url";
    private static final String PREFIX = "/api/v1/";

    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject apps;
    private static int configTime;
    private static volatile boolean available = true;
    private static final List<JsonObject> crashes = new ArrayList<>();

    /** Starts the server once (later calls return the same address); sets and returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                File data = new File("stubs/elaan/apps.json");
                apps = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                configTime = (int) (data.lastModified() / 1000);
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", ElaanServer::handle);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
            } catch (IOException e) {
                throw new IllegalStateException("ElaanPlus server not started", e);
            }
        }
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    /** While false, every request is answered 503 (the server is down for maintenance). */
    public static void setAvailable(boolean available) {
        ElaanServer.available = available;
    }

    /** The crash reports received so far, each with the package it was posted for under "package". */
    public static List<JsonObject> getCrashes() {
        synchronized (crashes) {
            return new ArrayList<>(crashes);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!available) {
                send(exchange, 503, null);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(PREFIX)) {
                send(exchange, 404, null);
                return;
            }
            String[] parts = path.substring(PREFIX.length()).split("/");
            String method = exchange.getRequestMethod();
            if (parts.length == 3 && parts[0].equals("update") && parts[1].equals("check") && method.equals("GET")) {
                checkUpdate(exchange, parts[2]);
            } else if (parts.length == 3 && parts[0].equals("crash") && parts[1].equals("create") && method.equals("POST")) {
                createCrash(exchange, parts[2]);
            } else if (parts.length == 4 && parts[0].equals("remote") && parts[1].equals("config")
                    && parts[2].equals("application") && method.equals("GET")) {
                remoteConfig(exchange, parts[3]);
            } else {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, null);
        }
    }

    private static JsonObject app(String pkg) {
        JsonElement app = apps.get(pkg);
        return app != null && app.isJsonObject() ? app.getAsJsonObject() : null;
    }

    private static void checkUpdate(HttpExchange exchange, String pkg) throws IOException {
        JsonObject app = app(pkg);
        if (app == null || !app.has("update")) {
            send(exchange, 404, null);
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int appVer = Integer.parseInt(query.get("app_ver"));
        int androidVer = Integer.parseInt(query.get("android_ver"));
        JsonObject update = app.getAsJsonObject("update");
        int minAndroid = update.has("min_android_ver") ? update.get("min_android_ver").getAsInt() : 0;
        if (update.get("version_code").getAsInt() > appVer && androidVer >= minAndroid) {
            JsonObject offer = new JsonObject();
            for (String key : new String[]{"display_type", "priority", "title", "description", "version_name", "version_code"}) {
                if (update.has(key)) offer.add(key, update.get(key));
            }
            send(exchange, 200, offer.toString());
        } else {
            send(exchange, 204, null);
        }
    }

    private static void createCrash(HttpExchange exchange, String pkg) throws IOException {
        if (app(pkg) == null) {
            send(exchange, 404, null);
            return;
        }
        JsonObject crash = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        if (!crash.has("uuid") || !crash.has("body")) {
            send(exchange, 400, null);
            return;
        }
        crash.addProperty("package", pkg);
        synchronized (crashes) {
            for (JsonObject kept : crashes) {
                if (kept.get("uuid").equals(crash.get("uuid"))) {
                    send(exchange, 200, "{}");
                    return;
                }
            }
            crashes.add(crash);
        }
        send(exchange, 201, "{}");
    }

    private static void remoteConfig(HttpExchange exchange, String pkg) throws IOException {
        JsonObject app = app(pkg);
        if (app == null || !app.has("config")) {
            send(exchange, 404, null);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("data", app.getAsJsonObject("config").toString());
        answer.addProperty("time", configTime);
        send(exchange, 200, answer.toString());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (body != null) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, code == 204 || bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
