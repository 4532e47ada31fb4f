// Stand-in for the lock-screen backgrounds server (the API behind background/ApiClient and
// LockBackgroundsListActivity, not reachable from here). Serves, on a loopback port in the same
// JVM, what the app calls, computed from the images of one folder (stubs/backgrounds):
//   GET  <base>applock/lock-screen/backgrounds/[?page=N]       the list, newest first, paged with next/previous
//   GET  <base>applock/lock-screen/background/check/{id}/      how many backgrounds are newer than id
//   GET  <base>media/<file>, <base>media/thumb/<file>          the image (full download counts in download_count)
// A file named "<id>-<name>.png" is the background <id> called <name>; its size, width and height
// come from the file. The API answers only requests carrying a Market header and an
// "Authorization: Token ..." header; images are served without them.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackgroundsServer {
    /** The system property the app reads its base address from. */
    public static final String URL_PROPERTY = "applocker.backgrounds.url";
    static final int PAGE_SIZE = 4;
    private static final String API = "/en/api/v1/";

    private static HttpServer server;
    private static int port;
    private static final Map<Integer, AtomicInteger> downloads = new ConcurrentHashMap<>();

    private BackgroundsServer() {
    }

    /**
     * Starts the server (a running one is reused; a stopped one comes back on the same port), sets
     * applocker.backgrounds.url and returns it.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            server.createContext(API, BackgroundsServer::handle);
            server.start();
            port = server.getAddress().getPort();
        }
        String base = "http://127.0.0.1:" + port + API;
        System.setProperty(URL_PROPERTY, base);
        return base;
    }

    /** Stops the server, keeping its port for the next start; the app's calls then fail as with no server. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(API.length());
            String base = "http://127.0.0.1:" + port + API;
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("media/")) {
                serveImage(exchange, path.substring("media/".length()));
            } else if (!authorized(exchange)) {
                send(exchange, 401, "application/json", "{\"detail\":\"Authentication credentials were not provided.\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("applock/lock-screen/backgrounds/")) {
                json(exchange, list(base, exchange.getRequestURI().getQuery()));
            } else if (path.matches("applock/lock-screen/background/check/-?\\d+/")) {
                int id = Integer.parseInt(path.split("/")[4]);
                int newer = 0;
                for (Background background : backgrounds()) {
                    if (background.id > id) {
                        newer++;
                    }
                }
                json(exchange, String.valueOf(newer));
            } else {
                send(exchange, 404, "application/json", "{\"detail\":\"Not found.\"}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static boolean authorized(HttpExchange exchange) {
        String market = exchange.getRequestHeaders().getFirst("Market");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return market != null && !market.trim().isEmpty()
                && authorization != null && authorization.startsWith("Token ") && authorization.length() > 6;
    }

    private static String list(String base, String query) {
        int page = 1;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("page=")) {
                    page = Math.max(1, Integer.parseInt(pair.substring(5)));
                }
            }
        }
        List<Background> all = backgrounds();
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        String listUrl = base + "applock/lock-screen/backgrounds/";
        StringBuilder out = new StringBuilder();
        out.append("{\"count\":").append(all.size());
        out.append(",\"next\":").append(to < all.size() ? quote(listUrl + "?page=" + (page + 1)) : "null");
        out.append(",\"previous\":").append(page > 1 ? quote(page == 2 ? listUrl : listUrl + "?page=" + (page - 1)) : "null");
        out.append(",\"results\":[");
        for (int i = from; i < to; i++) {
            Background b = all.get(i);
            String gallery = base + "media/" + b.file.getName();
            String thumb = base + "media/thumb/" + b.file.getName();
            AtomicInteger count = downloads.get(b.id);
            out.append(i > from ? "," : "");
            out.append("{\"id\":").append(b.id);
            out.append(",\"category\":\"plain\",\"color\":null");
            out.append(",\"created\":").append(quote(b.created));
            out.append(",\"download_count\":").append(count == null ? 0 : count.get());
            out.append(",\"image\":{\"file\":{\"photo_gallery\":").append(quote(gallery));
            out.append(",\"photo_thumb\":").append(quote(thumb));
            out.append(",\"photo_thumb_2x\":").append(quote(thumb)).append("}");
            out.append(",\"height\":").append(b.height).append(",\"size\":").append(b.sizeKb);
            out.append(",\"width\":").append(b.width).append("}");
            out.append(",\"name\":").append(quote(b.name));
            out.append(",\"tags\":[\"plain\"]}");
        }
        return out.append("]}").toString();
    }

    private static void serveImage(HttpExchange exchange, String name) throws IOException {
        boolean thumb = name.startsWith("thumb/");
        if (thumb) {
            name = name.substring("thumb/".length());
        }
        for (Background b : backgrounds()) {
            if (b.file.getName().equals(name)) {
                if (!thumb) {
                    downloads.computeIfAbsent(b.id, k -> new AtomicInteger()).incrementAndGet();
                }
                send(exchange, 200, "image/png", Files.readAllBytes(b.file.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
    }

    /** The backgrounds of the folder, newest (highest id) first. */
    static List<Background> backgrounds() {
        File dir = new File("stubs/backgrounds");
        List<Background> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("\\d+-.+\\.png")) {
                    try {
                        result.add(new Background(file));
                    } catch (IOException e) {
                        // Not a readable PNG: left out of the list.
                    }
                }
            }
        }
        result.sort((a, b) -> Integer.compare(b.id, a.id));
        return result;
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static final class Background {
        final File file;
        final int id;
        final String name;
        final String created;
        final int width;
        final int height;
        final int sizeKb;

        Background(File file) throws IOException {
            this.file = file;
            String base = file.getName().substring(0, file.getName().length() - ".png".length());
            this.id = Integer.parseInt(base.substring(0, base.indexOf('-')));
            String rest = base.substring(base.indexOf('-') + 1);
            this.name = Character.toUpperCase(rest.charAt(0)) + rest.substring(1);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.created = format.format(new Date(file.lastModified()));
            this.sizeKb = (int) Math.max(1, (file.length() + 1023) / 1024);
            // Width and height are the first fields of the IHDR chunk, right after the signature.
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] head = new byte[16];
                in.readFully(head);
                if (head[1] != 'P' || head[2] != 'N' || head[3] != 'G' || head[12] != 'I' || head[13] != 'H') {
                    throw new IOException("not a PNG: " + file);
                }
                this.width = in.readInt();
                this.height = in.readInt();
            }
        }
    }
}
