// Replacement for the app's backend server: a stand-in written for local runs and tests, not the
// real server. This file holds the HTTP side: start/stop, request decoding, routing, answers,
// photo downloads and the stand-in for the Google Directions web service.
package backend;

import static backend.Res.map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the app's server, serving {@code http://127.0.0.1:<port>/webservice/<uri>}
 * for every endpoint the app calls (the app's four host names all point here; only the path
 * counts), plus {@code /maps/api/directions/json}.
 *
 * Every JSON answer is HTTP 200 with {"status","message","data"}. The JDK server spells the header
 * "Content-type", which the app's HttpJson does not recognise, so the app always decodes answers as
 * ISO-8859-1; the body is therefore encoded in ISO-8859-1 and labelled so.
 */
public final class Backend {

    /** Endpoints whose callers read data as a list even on failure. */
    private static final List<String> LISTS = Arrays.asList("park/estacionamento/polling", "park/messagePending");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Api api = new Api(store);
    private final Park park = new Park(store);

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Billing stand-in: false (the default) leaves every charge unpaid; true confirms them. */
    public void setBillingPaid(boolean paid) {
        synchronized (store) {
            store.billingPaid = paid;
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + b.getPort() + "/webservice/");
    }

    // ------------------------------------------------------------------------------ routing

    private Res route(String uri, Req q) {
        if (uri.startsWith("data/")) return api.data(uri.substring(5), park, q);
        switch (uri) {
            case "usuario/create": return api.createUser(q);
            case "usuario/login": return api.login(q);
            case "usuario/refresh": return api.refresh(q);
            case "usuario/update": return api.updateUser(q);
            case "veiculo/create": return api.createVehicle(q);
            case "veiculo/list": return api.listVehicles(q);
            case "veiculo/update": return api.updateVehicle(q);
            case "veiculo/delete": return api.deleteVehicle(q);
            case "estacionamento/list": return api.listNear(q);
            case "estacionamento/listMy": return api.listMine(q);
            case "estacionamento/create": return api.createParking(q);
            case "estacionamento/update": return api.updateParking(q);
            case "estacionamento/delete": return api.deleteParking(q);
            case "estacionamento/listCaracteristicas": return api.characteristics();
            case "favorito/create": return api.favourite(q, true);
            case "favorito/remove": return api.favourite(q, false);
            case "avaliacao": return park.evaluate(q);
            case "park/begin": return park.begin(q);
            case "park/polling": return park.polling(q);
            case "park/status": return park.status(q);
            case "park/cancel": return park.cancel(q);
            case "park/estacionamento/polling": return park.pendings(q);
            case "park/message": return park.message(q);
            case "park/messageList": return park.messageList(q);
            case "park/messagePending": return park.messagePending(q);
            case "historico/ano": return park.historyYears(q);
            case "historico/mes": return park.historyMonth(q);
            case "payment/customerCCReport": return api.cardReport(q);
            case "payment/customerCCInsert": return api.cardInsert(q);
            case "payment/customerCCDelete": return api.cardDelete(q);
            case "payment/customerCCSelect": return api.cardSelect(q);
            case "payment/supplierBankReport": return api.bankReport(q);
            case "payment/supplierBankInsert": return api.bankInsert(q);
            case "payment/supplierBankDelete": return api.bankDelete(q);
            case "payment/listReprocess": return park.listReprocess(q);
            case "payment/status": return park.paymentStatus(q);
            default: throw new Store.Fail(404, "Serviço desconhecido: " + uri);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/maps/api/directions/json")) {
                send(ex, 200, "application/json; charset=UTF-8", Json.write(directions(query)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            int at = path.indexOf("/webservice/");
            String uri = at < 0 ? path : path.substring(at + "/webservice/".length());
            if (uri.endsWith("/foto")) {
                byte[] img;
                synchronized (store) {
                    img = store.photos.get(query.getOrDefault("file", ""));
                }
                if (img == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, img.length > 1 && (img[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", img);
                return;
            }
            Req q = new Req(params(ex.getRequestHeaders().getFirst("Content-Type"), body, query));
            Res res;
            synchronized (store) {
                park.tick(Store.now());
                try {
                    res = route(uri, q);
                } catch (Store.Fail f) {
                    res = new Res(f.status, f.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    res = new Res(500, "Erro interno do servidor: " + e, null);
                }
            }
            if (res.status != 200 && LISTS.contains(uri)) res.data = new ArrayList<>();
            Map<String, Object> out = map("status", res.status, "message", res.message);
            if (res.data != null) out.put("data", res.data);
            send(ex, 200, "application/json; charset=ISO-8859-1", Json.write(out).getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /**
     * The request parameters: the JSON body (the app sends raw JSON plus CRLF, whatever the
     * method), else the "param" field of a form or multipart body, then the query string.
     */
    private static Map<String, Object> params(String contentType, byte[] body, Map<String, String> query) {
        Map<String, Object> p = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        String type = contentType == null ? "" : contentType.toLowerCase();
        String start = text.trim();
        if (start.startsWith("{") || start.startsWith("[")) {
            // JSON, whatever the declared type
        } else if (type.contains("multipart/form-data") && type.contains("boundary=")) {
            text = multipartParam(text, contentType.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else if (type.contains("application/x-www-form-urlencoded") || text.contains("=")) {
            Map<String, String> f = form(text);
            text = f.getOrDefault("param", "");
            f.remove("param");
            p.putAll(f);
        }
        Object json = Json.parse(text);
        if (json instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) p.put(String.valueOf(e.getKey()), e.getValue());
        }
        for (Map.Entry<String, String> e : query.entrySet()) p.putIfAbsent(e.getKey(), e.getValue());
        return p;
    }

    private static String multipartParam(String body, String boundary) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"param\"")) continue;
            String content = part.substring(head + 4);
            return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
        }
        return "";
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null) return m;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ------------------------------------------------------------------------------ directions

    /** A route from origin to destination with the fields the app's Directions reads. */
    private static Map<String, Object> directions(Map<String, String> q) {
        double[] o = latLng(q.get("origin")), d = latLng(q.get("destination"));
        if (o == null || d == null) return map("routes", new ArrayList<>(), "status", "INVALID_REQUEST");
        // The route is the straight line between the two points at a fixed 30 km/h, unlike Google
        // Directions, which follows roads and works out its own distance and travel time.
        double km = Store.km(o[0], o[1], d[0], d[1]);
        int meters = (int) Math.round(km * 1000);
        int seconds = (int) Math.round(km / 30.0 * 3600); // 30 km/h in town
        // The leg carries no steps list, which the legs of Google's answers do.
        Map<String, Object> leg = map(
                "distance", map("text", meters < 1000 ? meters + " m" : String.format("%.1f km", km).replace('.', ','), "value", meters),
                "duration", map("text", Math.max(1, Math.round(seconds / 60.0)) + " min", "value", seconds),
                "start_location", map("lat", o[0], "lng", o[1]),
                "end_location", map("lat", d[0], "lng", d[1]));
        // The polyline holds only the two end points and the summary is empty, whereas Google's
        // route traces the roads and its summary names the main ones.
        Map<String, Object> route = map(
                "bounds", map("northeast", map("lat", Math.max(o[0], d[0]), "lng", Math.max(o[1], d[1])),
                        "southwest", map("lat", Math.min(o[0], d[0]), "lng", Math.min(o[1], d[1]))),
                "legs", new ArrayList<>(List.of(leg)),
                "overview_polyline", map("points", polyline(o, d)),
                "summary", "");
        return map("routes", new ArrayList<>(List.of(route)), "status", "OK");
    }

    /**
     * Only a "lat,lng" pair is accepted. Google Directions also takes addresses and place IDs,
     * which here end in INVALID_REQUEST.
     */
    private static double[] latLng(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Google's encoded polyline format. */
    private static String polyline(double[]... points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, b);
            encode(lng - lastLng, b);
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    private static void encode(long v, StringBuilder b) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }
}
