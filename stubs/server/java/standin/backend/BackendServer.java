// Stands in for the vending backend server: its JSON API (base_vend_api_url) and its web pages (base_vend_ui_url).
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The backend the app talks to, on 127.0.0.1:8765: the API under /api/ (every endpoint of the
 * app's RestService) and the pages under /ui/ (registration, order, DistributionOrder, Topup).
 * Its state ({@link BackendState}) is read from {@code stubs/server/data/backend-seed.json}
 * (or the file named by the system property {@code backend.seed}).
 *
 * <p>For tests:
 * <ul>
 *   <li>{@link #ensureStarted()} starts it once per JVM and returns it;</li>
 *   <li>{@link #reset()} puts the state back to the seed and forgets what was received;</li>
 *   <li>{@link #state()} is the live state (devices, catalogue, versions, outbox...): read or
 *       change it inside {@code synchronized (server.state())};</li>
 *   <li>{@link #received(String)} lists the JSON bodies an API endpoint received since the reset;</li>
 *   <li>{@link #setOffline(boolean)} closes the port (connections are refused) or opens it again.</li>
 * </ul>
 * Run on its own with {@code main()}.
 */
public class BackendServer {

    public static final int PORT = 8765;
    public static final String API_BASE = "http://127.0.0.1:" + PORT + "/api/";

    private static BackendServer instance;

    private final Path seedFile;
    private HttpServer http;
    private volatile BackendState state;
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    private BackendServer(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    /** Starts the server once per JVM (if not already listening) and returns it. */
    public static synchronized BackendServer ensureStarted() {
        if (instance == null) {
            try {
                instance = new BackendServer(seedPath());
                instance.listen();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot start on port " + PORT, e);
            }
        }
        return instance;
    }

    private static Path seedPath() {
        String p = System.getProperty("backend.seed");
        if (p != null) return Paths.get(p);
        Path here = Paths.get("stubs/server/data/backend-seed.json").toAbsolutePath();
        return here;
    }

    /** Puts the state back to the seed and forgets the received requests. */
    public synchronized void reset() {
        try {
            String json = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
            state = BackendState.fromSeed(json, API_BASE);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seedFile, e);
        }
        synchronized (received) {
            received.clear();
        }
    }

    public BackendState state() {
        return state;
    }

    /** Bodies received at an API endpoint (e.g. "sales") since the last reset, oldest first. */
    public List<JsonObject> received(String endpoint) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(endpoint, new ArrayList<>()));
        }
    }

    /** Offline: the port is closed and connections are refused, as with no network. */
    public synchronized void setOffline(boolean offline) {
        try {
            if (offline && http != null) {
                http.stop(0);
                http = null;
            } else if (!offline && http == null) {
                listen();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void listen() throws IOException {
        // another process on this machine may hold the port for a while (e.g. a second test run)
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                break;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        http.createContext("/api/", this::api);
        http.createContext("/ui/", this::ui);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("Backend stand-in listening: API " + API_BASE + ", pages http://127.0.0.1:" + PORT + "/ui/");
    }

    // ---------------------------------------------------------------- API

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring("/api/".length());
            String[] parts = path.split("/");
            BackendState s = state;
            JsonObject reply;
            if ("GET".equals(ex.getRequestMethod()) && parts[0].equals("QRMessage") && parts.length == 2) {
                reply = s.qrMessage(Integer.parseInt(parts[1]));
            } else if ("GET".equals(ex.getRequestMethod()) && parts[0].equals("onlinetransaction") && parts.length == 8) {
                reply = s.onlineTransaction(segment(parts[1]), segment(parts[2]), segment(parts[3]), segment(parts[4]), segment(parts[5]));
            } else if ("POST".equals(ex.getRequestMethod()) && parts.length == 1) {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (!parsed.isJsonObject()) {
                    send(ex, 400, "application/json", "{}");
                    return;
                }
                JsonObject body = parsed.getAsJsonObject();
                synchronized (received) {
                    received.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(body);
                }
                reply = s.post(parts[0], body);
            } else {
                reply = null;
            }
            if (reply == null) {
                send(ex, 404, "application/json", "{}");
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{}");
        }
    }

    // ---------------------------------------------------------------- pages

    private void ui(HttpExchange ex) throws IOException {
        try {
            String page = ex.getRequestURI().getRawPath().substring("/ui/".length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String html;
            BackendState s = state;
            synchronized (s) {
                switch (page) {
                    case "registration": html = registrationPage(s, q); break;
                    case "order": html = orderPage(s, q); break;
                    case "DistributionOrder": html = distributionOrderPage(s, q); break;
                    case "Topup": html = topupPage(s, q); break;
                    case "help": html = page("Help", "<p>Call " + esc(s.support.get("phone")) + " or write to "
                            + esc(s.support.get("email")) + ".</p>"); break;
                    default: html = null;
                }
            }
            if (html == null) {
                send(ex, 404, "text/html; charset=utf-8", page("Not found", "<p>No such page.</p>"));
            } else {
                send(ex, 200, "text/html; charset=utf-8", html);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/html", "<html><body>Server error</body></html>");
        }
    }

    private static final String CONTINUE = "<a id=\"continue\" href=\"http://continue.aa\">Continue</a>";
    private static final String CANCEL = "<a id=\"cancel\" href=\"http://cancel.aa\">Cancel</a>";

    private static String redirect(BackendState s) {
        return "<a id=\"redirect\" href=\"http://redirect.aa#" + s.support.get("help") + "#\">Help in the browser</a>";
    }

    /** registration?imei=&msisdn=&applicationId=&version=&language=: records the registration and shows its auth code. */
    private static String registrationPage(BackendState s, Map<String, String> q) {
        String imei = q.get("imei");
        if (imei == null || imei.isEmpty()) {
            return page("Registration", "<p>The device reference is missing.</p>" + CANCEL);
        }
        BackendState.Device d = s.deviceByImei(imei);
        if (d == null) {
            d = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(s.newDevice), BackendState.Device.class);
            d.imei = imei.toUpperCase(Locale.ROOT);
            d.authCode = s.newAuthCode();
            d.registered = false;
            s.devices.add(d);
        }
        if (q.get("msisdn") != null) d.msisdn = q.get("msisdn");
        String body = "<p>Device " + esc(d.imei) + (d.msisdn != null ? ", phone " + esc(d.msisdn) : "") + "</p>"
                + "<p>Your authentication code (also sent by SMS): <b id=\"authcode\">" + esc(d.authCode) + "</b></p>"
                + "<p>" + CONTINUE + " " + redirect(s) + " " + CANCEL + "</p>";
        BackendState.Message m = new BackendState.Message();
        m.destination = d.msisdn;
        m.text = "Authentication code: " + d.authCode;
        s.outbox.add(m);
        return page("Registration", body);
    }

    private static BackendState.Device sessionDevice(BackendState s, Map<String, String> q) {
        try {
            return s.deviceBySession(Integer.parseInt(q.get("sessionId")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String expired() {
        return page("Session expired", "<p>Your session has expired, please log in again.</p>" + CANCEL);
    }

    /** order?sessionId=: stock of PIN products; with productId and qty it allocates that many new vouchers. */
    private static String orderPage(BackendState s, Map<String, String> q) {
        BackendState.Device d = sessionDevice(s, q);
        if (d == null) return expired();
        StringBuilder b = new StringBuilder();
        if (q.containsKey("productId") && q.containsKey("qty")) {
            BackendState.Product p = s.product(Integer.parseInt(q.get("productId")));
            int qty = Integer.parseInt(q.get("qty"));
            if (p == null || p.type != 1 || qty < 1) {
                return page("Order stock", "<p>This product cannot be ordered.</p>" + CANCEL);
            }
            for (int i = 0; i < qty; i++) s.mint(d, p, "allocated");
            d.orders.add(qty + " x " + p.name);
            b.append("<p id=\"ordered\">Order ").append(d.orders.size()).append(": ").append(qty).append(" x ")
                    .append(esc(p.name)).append(" ready to download.</p>");
            b.append("<p>").append(CONTINUE).append(" ").append(CANCEL).append("</p>");
            return page("Order stock", b.toString());
        }
        b.append("<p>").append(esc(d.merchantname)).append(", balance ").append(String.format(Locale.ROOT, "%.2f", d.balance))
                .append(" ").append(esc(d.currency)).append("</p><ul>");
        for (BackendState.Product p : s.products) {
            if (p.type != 1) continue;
            for (int qty : new int[]{10, 25}) {
                b.append("<li><a href=\"order?sessionId=").append(q.get("sessionId")).append("&productId=").append(p.pid)
                        .append("&qty=").append(qty).append("\">").append(qty).append(" x ").append(esc(p.name)).append("</a></li>");
            }
        }
        b.append("</ul><p>").append(redirect(s)).append(" ").append(CANCEL).append("</p>");
        return page("Order stock", b.toString());
    }

    /** DistributionOrder?sessionId=&productId=: orders a distributed product; with qty it places the order and charges it. */
    private static String distributionOrderPage(BackendState s, Map<String, String> q) {
        BackendState.Device d = sessionDevice(s, q);
        if (d == null) return expired();
        BackendState.Product p;
        try {
            p = s.product(Integer.parseInt(q.get("productId")));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) return page("Order", "<p>Unknown product.</p>" + CANCEL);
        if (q.containsKey("qty")) {
            int qty = Integer.parseInt(q.get("qty"));
            double cost = qty * p.facevalue / 100.0;
            if (qty < 1 || d.balance < cost) {
                return page("Order", "<p>Insufficient balance for this order.</p>" + CANCEL);
            }
            d.balance -= cost;
            d.orders.add(qty + " x " + p.name);
            return page("Order", "<p id=\"ordered\">Order " + d.orders.size() + ": " + qty + " x " + esc(p.name)
                    + ", " + String.format(Locale.ROOT, "%.2f", cost) + " " + esc(d.currency) + "</p><p>" + CONTINUE + " " + CANCEL + "</p>");
        }
        StringBuilder b = new StringBuilder("<p>").append(esc(p.name)).append(", ")
                .append(String.format(Locale.ROOT, "%.2f", p.facevalue / 100.0)).append(" ").append(esc(d.currency)).append(" each</p><ul>");
        for (int qty : new int[]{1, 5}) {
            b.append("<li><a href=\"DistributionOrder?sessionId=").append(q.get("sessionId")).append("&productId=").append(p.pid)
                    .append("&qty=").append(qty).append("\">Order ").append(qty).append("</a></li>");
        }
        b.append("</ul><p>").append(redirect(s)).append(" ").append(CANCEL).append("</p>");
        return page("Order", b.toString());
    }

    /** Topup?sessionId=: the balance and the ways to top it up (amount links, e-mail, call, SMS). */
    private static String topupPage(BackendState s, Map<String, String> q) {
        BackendState.Device d = sessionDevice(s, q);
        if (d == null) return expired();
        if (q.containsKey("amount")) {
            int amount = Integer.parseInt(q.get("amount"));
            if (amount > 0) d.balance += amount;
            return page("Top up", "<p id=\"balance\">Balance " + String.format(Locale.ROOT, "%.2f", d.balance) + " "
                    + esc(d.currency) + "</p><p>" + CONTINUE + " " + CANCEL + "</p>");
        }
        String ref = d.refnumber;
        String body = "<p id=\"balance\">" + esc(d.merchantname) + ", balance " + String.format(Locale.ROOT, "%.2f", d.balance)
                + " " + esc(d.currency) + "</p><ul>"
                + "<li><a href=\"Topup?sessionId=" + q.get("sessionId") + "&amount=1000\">Top up 1000</a></li>"
                + "<li><a href=\"Topup?sessionId=" + q.get("sessionId") + "&amount=5000\">Top up 5000</a></li></ul>"
                + "<p><a id=\"email\" href=\"mailto:" + s.support.get("email") + "?&amp;subject=" + URLEncoder.encode("Top up " + ref, StandardCharsets.UTF_8)
                + "&amp;body=" + URLEncoder.encode("Please top up my account, reference " + ref + ".", StandardCharsets.UTF_8) + "\">E-mail</a> "
                + "<a id=\"call\" href=\"tel:" + s.support.get("phone") + "\">Call</a> "
                + "<a id=\"sms\" href=\"sms:" + s.support.get("sms") + "?body=TOPUP%20" + esc(ref) + "\">SMS</a></p>"
                + "<p>" + CONTINUE + " " + redirect(s) + " " + CANCEL + "</p>";
        return page("Top up", body);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A path segment: '+' stays a plus sign there. */
    private static String segment(String s) {
        return dec(s.replace("+", "%2B"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
