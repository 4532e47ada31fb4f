// Stand-in for the Deema ad server (https://admin.deema.agency/, not reachable here): a small HTTP
// server on 127.0.0.1 (ephemeral port) in the same JVM. "GET /?..." answers the native ad request
// that ads/deema/network/DeemaNativeAds sends: it checks the request, picks the next ad of the
// requested zone (placementId) and builds the native ad JSON (adm: title, data and image assets,
// link, click and impression trackers) from the request - the image sized from the screen width,
// the link and trackers naming the ad and the request. "/image" draws the ad's image as a PNG of
// the asked size, "/track/imp" and "/track/click" count tracker hits. The app reaches it through
// the system property applocker.deema.url, which start() sets.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class DeemaServer {

    public static final String PROPERTY = "applocker.deema.url";

    /** One ad of the inventory: texts, landing path and image colour. */
    private static class Ad {
        final String id;
        final String title;
        final String text;
        final String action;
        final int color;

        Ad(String id, String title, String text, String action, int color) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.action = action;
            this.color = color;
        }
    }

    /** Ads by zone (the request's placementId). A zone that is not here has no ad to give. */
    private static final Map<Integer, List<Ad>> ZONES = new HashMap<>();

    static {
        List<Ad> zone2052 = new ArrayList<>();
        zone2052.add(new Ad("weather", "هواشناسی هفته", "پیش بینی ساعت به ساعت هوای شهر شما.", "نصب", 0x2196F3));
        zone2052.add(new Ad("notes", "یادداشت سریع", "پیش از فراموش کردن، آن را بنویسید.", "امتحان کنید", 0x4CAF50));
        zone2052.add(new Ad("books", "کتاب صوتی", "هزاران کتاب برای شنیدن در راه.", "همین حالا بشنوید", 0xFF9800));
        ZONES.put(2052, zone2052);
    }

    /** Parameters the server needs in every ad request. */
    private static final String[] REQUIRED = {"placementId", "res", "bundle", "os", "w", "h"};

    private static HttpServer server;
    private static String baseUrl;
    private static final AtomicInteger requestCount = new AtomicInteger();
    private static final Map<String, Integer> rotation = new HashMap<>();
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> adRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /**
     * Starts the server once (later calls return the same address), sets applocker.deema.url and
     * returns the base URL, ending with "/".
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        route(exchange);
                    } catch (Exception e) {
                        send(exchange, 500, "application/json", error(String.valueOf(e.getMessage())));
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Hits counted so far for "imp", "click" or "image". */
    public static int hits(String kind) {
        AtomicInteger count = hits.get(kind);
        return count != null ? count.get() : 0;
    }

    /** The query of each ad request received, oldest first. */
    public static List<Map<String, String>> adRequests() {
        synchronized (adRequests) {
            return new ArrayList<>(adRequests);
        }
    }

    private static void route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "application/json", error("only GET"));
        } else if (path.equals("/")) {
            answerAdRequest(exchange, query);
        } else if (path.equals("/image")) {
            count("image");
            send(exchange, 200, "image/png", drawImage(query));
        } else if (path.equals("/track/imp") || path.equals("/track/click")) {
            count(path.substring("/track/".length()));
            send(exchange, 204, null, new byte[0]);
        } else {
            send(exchange, 404, "application/json", error("not found: " + path));
        }
    }

    private static void answerAdRequest(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        adRequests.add(query);
        for (String name : REQUIRED) {
            if (isEmpty(query.get(name))) {
                send(exchange, 400, "application/json", error("missing parameter " + name));
                return;
            }
        }
        if (!"json".equals(query.get("res"))) {
            send(exchange, 400, "application/json", error("unsupported res " + query.get("res")));
            return;
        }
        int zone;
        int width;
        try {
            zone = Integer.parseInt(query.get("placementId"));
            width = Integer.parseInt(query.get("w"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "application/json", error("not a number: " + e.getMessage()));
            return;
        }
        List<Ad> ads = ZONES.get(zone);
        JSONObject body = new JSONObject();
        body.put("placementId", String.valueOf(zone));
        if (ads == null) {
            // No ad for this zone: a success without adm.
            send(exchange, 200, "application/json", body.toString().getBytes("UTF-8"));
            return;
        }
        Ad ad = nextAd(zone + "/" + query.get("bundle"), ads);
        int requestId = requestCount.incrementAndGet();
        String tag = "ad=" + ad.id + "&rq=" + requestId + "&zone=" + zone;
        // Icon edge: a tenth of the screen width, at least 48 px.
        int edge = Math.max(48, width / 10);

        JSONArray assets = new JSONArray();
        assets.put(new JSONObject().put("id", 1).put("title", new JSONObject().put("text", ad.title)));
        assets.put(new JSONObject().put("id", 2).put("data", new JSONObject().put("value", ad.text)));
        assets.put(new JSONObject().put("id", 3).put("data", new JSONObject().put("value", ad.action)));
        assets.put(new JSONObject().put("id", 4).put("img", new JSONObject()
                .put("url", baseUrl + "image?ad=" + ad.id + "&w=" + edge + "&h=" + edge).put("w", edge).put("h", edge)));
        JSONObject adm = new JSONObject();
        adm.put("ver", "1.2");
        adm.put("assets", assets);
        adm.put("link", new JSONObject()
                .put("url", baseUrl + "landing?ad=" + ad.id + "&from=" + URLEncoder.encode(query.get("bundle"), "UTF-8"))
                .put("clicktrackers", new JSONArray().put(baseUrl + "track/click?" + tag)));
        adm.put("imptrackers", new JSONArray().put(baseUrl + "track/imp?" + tag));

        body.put("adm", adm.toString());
        body.put("instl", "0");
        body.put("pricing_cpm", "1.0");
        send(exchange, 200, "application/json", body.toString().getBytes("UTF-8"));
    }

    /** Each zone and app gets its ads in turn. */
    private static Ad nextAd(String key, List<Ad> ads) {
        synchronized (rotation) {
            Integer index = rotation.get(key);
            int next = index == null ? 0 : index;
            rotation.put(key, next + 1);
            return ads.get(next % ads.size());
        }
    }

    private static byte[] drawImage(Map<String, String> query) throws IOException {
        int w = parseSize(query.get("w"));
        int h = parseSize(query.get("h"));
        int color = 0x9E9E9E;
        for (List<Ad> ads : ZONES.values()) {
            for (Ad ad : ads) {
                if (ad.id.equals(query.get("ad")))
                    color = ad.color;
            }
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int border = new Color(color).darker().getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean edge = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                image.setRGB(x, y, edge ? border : color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int parseSize(String value) {
        try {
            return Math.min(512, Math.max(1, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return 48;
        }
    }

    private static void count(String kind) {
        AtomicInteger count = hits.get(kind);
        if (count == null) {
            hits.putIfAbsent(kind, new AtomicInteger());
            count = hits.get(kind);
        }
        count.incrementAndGet();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty())
            return result;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            result.put(name, value);
        }
        return result;
    }

    private static byte[] error(String message) {
        try {
            return new JSONObject().put("error", message).toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null)
            exchange.getResponseHeaders().set("Content-Type", type);
        if (status == 204) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
