/*
 * Stand-in for the app's payment server, which cannot be had here. One small HTTPS server
 * (JDK HttpsServer) on 127.0.0.1:443 with the key the build makes (target/tls/server.p12, given as
 * -Dstandin.keystore). The app reaches it only through the settings in surefire's argLine: a hosts
 * file that points api.example, service.example, api.service.example, service-host.example and
 * help.merchanthelp.example at 127.0.0.1, and a trust store that trusts the stand-in's certificate.
 *
 * Its state is loaded from a JSON data file (stubs/standin/sample-data.json is a sample) and every
 * endpoint of the app's Retrofit interfaces answers from that state: filters by the query
 * parameters, pages, sums, and changes the state on POST/PUT. A request without a valid session
 * (device token and signature from a registered device) answers 401; wrong input answers an error
 * body {status, message, error}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PaymentServer {
    private static final String RETAIL = "/api/v1.0/retail";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** The server's whole state; tests may read it to see what the app changed. */
    public final JsonObject db;
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** "Host METHOD path" of every request, in order: the host (provider) each request reached. */
    public final List<String> hostRequests = Collections.synchronizedList(new ArrayList<String>());
    /** captcha key -> code shown in its image. */
    public final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> signedIn = new HashMap<>();      // Device-Id -> login id
    private final Map<String, String> devices = new HashMap<>();       // device token -> auth code of its registration
    /** device token -> {login id, auth code}; a test may end sessions here as the server would. */
    public final Map<String, String[]> sessions = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;

    /** The data may name dates relative to today as ${day0}, ${day-1}, ... (yyyy-MM-dd). */
    public PaymentServer(String json) {
        Matcher m = Pattern.compile("\\$\\{day(-?\\d+)\\}").matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Date d = new Date(System.currentTimeMillis() + Long.parseLong(m.group(1)) * 86400000L);
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(d));
        }
        m.appendTail(sb);
        db = JsonParser.parseString(sb.toString()).getAsJsonObject();
        routes();
    }

    /** Loads the data file and starts listening on 127.0.0.1:443. */
    public static PaymentServer start(String dataFile) throws Exception {
        PaymentServer s = new PaymentServer(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        s.listen();
        return s;
    }

    public void listen() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    // ---------------------------------------------------------------- plumbing

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Object on(Req r) throws Exception;
    }

    static class Route {
        String method;
        Pattern path;
        boolean open;
        Handler handler;
    }

    class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Matcher match;
        JsonObject account;
        HttpExchange exchange;

        String param(String k, String def) {
            String v = query.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        String field(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private void on(String method, String path, boolean open, Handler h) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(path);
        r.open = open;
        r.handler = h;
        routes.add(r);
    }

    private void handle(HttpExchange ex) {
        int code = 200;
        byte[] out;
        try {
            Req r = new Req();
            r.exchange = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            requests.add(r.method + " " + r.path);
            hostRequests.add(ex.getRequestHeaders().getFirst("Host") + " " + r.method + " " + r.path);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (text.trim().startsWith("{")) r.body = JsonParser.parseString(text).getAsJsonObject();
            Object result = null;
            boolean found = false;
            synchronized (this) {
                for (Route route : routes) {
                    Matcher m = route.path.matcher(r.path);
                    if (!route.method.equals(r.method) || !m.matches()) continue;
                    found = true;
                    r.match = m;
                    if (!route.open) r.account = session(ex, r.path);
                    result = route.handler.on(r);
                    break;
                }
                if (!found && "GET".equals(r.method) && db.has("files") && db.getAsJsonObject("files").has(r.path)) {
                    found = true;
                    session(ex, r.path);
                    result = db.getAsJsonObject("files").get(r.path).getAsString().getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            if (!found) throw new ApiError(404, "Not found: " + r.path);
            out = result instanceof byte[] ? (byte[]) result
                    : (result instanceof String ? (String) result : new Gson().toJson(result)).getBytes(StandardCharsets.UTF_8);
        } catch (ApiError e) {
            code = e.code;
            out = error(e.code, e.getMessage());
        } catch (Exception e) {
            code = 500;
            out = error(500, String.valueOf(e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        }
        ex.close();
    }

    private static byte[] error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("status", String.valueOf(code));
        e.addProperty("message", message);
        e.addProperty("error", message);
        return e.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The account of a registered device whose request carries its token and a right signature. */
    private JsonObject session(HttpExchange ex, String path) throws Exception {
        String token = ex.getRequestHeaders().getFirst("Device-Token");
        String[] session = token == null ? null : sessions.get(token);
        if (session == null) throw new ApiError(401, "Login expired, please sign in again");
        String devId = token.replace("_", "-");
        String sign = ex.getRequestHeaders().getFirst("Global-Sign");
        if (!sha256(devId + "&" + session[1] + "&" + path).equalsIgnoreCase(sign)) throw new ApiError(401, "Bad signature");
        return account(session[0]);
    }

    private JsonObject account(String loginId) {
        for (JsonElement a : arr("accounts")) {
            if (loginId.equals(text(a.getAsJsonObject(), "login_id"))) return a.getAsJsonObject();
        }
        throw new ApiError(401, "Unknown account");
    }

    // ---------------------------------------------------------------- data helpers

    private JsonArray arr(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    private JsonObject obj(String key) {
        if (!db.has(key)) db.add(key, new JsonObject());
        return db.getAsJsonObject(key);
    }

    private static String text(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static BigDecimal decimal(JsonObject o, String k) {
        String v = text(o, k);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** An order's amount in the merchant's currency: at its exchange rate where it was paid in another currency. */
    private static BigDecimal local(JsonObject o, String k) {
        return o.has("exchange_rate") ? decimal(o, k).multiply(decimal(o, "exchange_rate")).setScale(2, RoundingMode.HALF_UP) : decimal(o, k);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject find(String key, String idField, String id) {
        for (JsonElement e : arr(key)) {
            if (id.equals(text(e.getAsJsonObject(), idField))) return e.getAsJsonObject();
        }
        throw new ApiError(404, "No such item: " + id);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return o;
    }

    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        int page = Integer.parseInt(r.param("page", "1")), limit = Integer.parseInt(r.param("limit", "10"));
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i);
        o.add("data", a);
        return o;
    }

    private static JsonObject pagination(int total, Req r) {
        int page = Integer.parseInt(r.param("page", "1")), limit = Integer.parseInt(r.param("limit", "10"));
        int pages = (total + limit - 1) / limit;
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("limit", limit);
        p.addProperty("totalCount", total);
        p.addProperty("totalPages", pages);
        p.addProperty("firstPage", page <= 1);
        p.addProperty("lastPage", page >= pages);
        p.addProperty("hasPrePage", page > 1);
        p.addProperty("hasNextPage", page < pages);
        p.addProperty("prePage", Math.max(1, page - 1));
        p.addProperty("nextPage", Math.min(Math.max(pages, 1), page + 1));
        p.addProperty("offset", (page - 1) * limit);
        p.addProperty("startRow", (page - 1) * limit + 1);
        p.addProperty("endRow", Math.min(total, page * limit));
        return p;
    }

    private static List<JsonObject> all(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    /** "yyyyMMdd" or "yyyyMMddHHmmss" bound as comparable "yyyyMMddHHmmss" text; the end of a day bound is inclusive. */
    private static String bound(String v, boolean end) {
        if (v == null || v.isEmpty()) return null;
        return v.length() == 8 ? v + (end ? "235959" : "000000") : v;
    }

    /** A date alone stands for its midnight, so a day bound takes it in. */
    private static String stamp(String dateTime) {
        String t = dateTime == null ? "" : dateTime.replaceAll("[^0-9]", "");
        return t.length() == 8 ? t + "000000" : t;
    }

    private static boolean inRange(String dateTime, Req r) {
        String t = stamp(dateTime), b = bound(r.query.get("begin"), false), e = bound(r.query.get("end"), true);
        return (b == null || t.compareTo(b) >= 0) && (e == null || t.compareTo(e) <= 0);
    }

    private static boolean forClients(JsonObject o, Req r) {
        String ids = r.query.get("app_client_ids");
        if (ids == null || ids.isEmpty()) return true;
        for (String id : ids.split(",")) {
            if (id.trim().equals(text(o, "client_id"))) return true;
        }
        return false;
    }

    private static boolean paid(JsonObject o) {
        return Integer.parseInt(text(o, "status")) >= 5;
    }

    private static BigDecimal minorToMajor(String currency, String minor) {
        BigDecimal v = new BigDecimal(minor);
        return "JPY".equals(currency) || "TWD".equals(currency) ? v : v.movePointLeft(2);
    }

    private static String now() {
        return new SimpleDateFormat(DATE_TIME).format(new Date());
    }

    static String sha256(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private List<JsonObject> orders(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(arr("orders"))) {
            if (inRange(text(o, "create_time"), r) && forClients(o, r)) l.add(o);
        }
        l.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
        return l;
    }

    /** Orders as the transaction list shows them: the order plus the trade date and time. */
    private static JsonObject row(JsonObject o) {
        JsonObject t = o.deepCopy();
        t.remove("refund_logs");
        String ct = text(o, "create_time");
        t.addProperty("trade_date", ct.substring(0, 10));
        t.addProperty("trade_time", ct.substring(11));
        t.addProperty("transaction_time", ct);
        t.addProperty("transaction_type", paid(o) ? "Credit" : "Debit");
        return t;
    }

    /** Grouped rows [{groupname, groupArray:[{sendkey,name,value,isEditable}]}] with values from the given object. */
    private String grouped(String layoutKey, JsonObject values) {
        JsonArray out = new JsonArray();
        for (JsonElement g : arr(layoutKey)) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            for (JsonElement f : group.getAsJsonArray("groupArray")) {
                JsonObject field = f.getAsJsonObject();
                String v = text(values, text(field, "sendkey"));
                field.addProperty("value", v == null ? "" : v);
            }
            out.add(group);
        }
        return out.toString();
    }

    /** The QR code of the text as a Base64 PNG, size pixels square. */
    private static String qrPng(String text, int size) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    private byte[] png(String text) throws Exception {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawString(text, 20, 26);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // sign-in and device registration
        on("GET", RETAIL + "_valid/captcha", true, r -> {
            String key = UUID.randomUUID().toString(), code = String.format("%04d", new Random().nextInt(10000));
            captchas.put(key, code);
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("img", Base64.getUrlEncoder().encodeToString(png(code)));
            return o;
        });
        on("POST", RETAIL + "_valid/sign_in_check", true, r -> {
            String code = captchas.remove(r.field("captchaKey") == null ? "" : r.field("captchaKey"));
            if (code == null || !code.equalsIgnoreCase(r.field("verifyCode"))) throw new ApiError(400, "Wrong verification code");
            JsonObject a = null;
            for (JsonElement e : arr("accounts")) {
                if (String.valueOf(r.field("loginId")).equals(text(e.getAsJsonObject(), "login_id"))) a = e.getAsJsonObject();
            }
            if (a == null || !text(a, "password").equals(r.field("password"))) throw new ApiError(400, "Wrong user name or password");
            String device = r.exchange.getRequestHeaders().getFirst("Device-Id");
            signedIn.put(device, text(a, "login_id"));
            // a registered device that names itself (devId) is bound to the account that signed in on it
            String token = String.valueOf(r.field("devId")).replace("-", "_");
            if (devices.containsKey(token)) sessions.put(token, new String[]{text(a, "login_id"), devices.get(token)});
            JsonObject u = new JsonObject();
            u.add("client", user(a));
            u.addProperty("dev_type", "android");
            u.addProperty("terminal_id", device);
            u.add("server_config", obj("server_config"));
            return u;
        });
        on("POST", RETAIL + "_valid/devices/android/register", true, r -> {
            String device = r.exchange.getRequestHeaders().getFirst("Device-Id");
            String login = signedIn.get(device);
            if (login == null) throw new ApiError(401, "Sign in first");
            String devId = UUID.randomUUID().toString(), auth = UUID.randomUUID().toString().replace("-", "");
            devices.put(devId.replace("-", "_"), auth);
            sessions.put(devId.replace("-", "_"), new String[]{login, auth});
            JsonObject o = new JsonObject();
            o.addProperty("dev_id", devId);
            o.addProperty("client_dev_id", device);
            o.addProperty("client_id", text(obj("client"), "client_id"));
            o.addProperty("auth_code", auth);
            return o;
        });
        on("PUT", RETAIL + "/app/sign_out", false, r -> {
            sessions.remove(r.exchange.getRequestHeaders().getFirst("Device-Token"));
            signedIn.remove(r.exchange.getRequestHeaders().getFirst("Device-Id"));
            return ok();
        });
        on("GET", RETAIL + "_valid/dashboard_config", true, r -> obj("dashboard_config").toString());
        on("GET", "/api/v1/partner/basic/info", true, r -> {
            JsonObject codes = obj("service_codes");
            String code = r.param("serviceCode", "");
            if (!codes.has(code)) throw new ApiError(404, "Service code not found");
            JsonObject o = new JsonObject();
            o.add("server_host", codes.get(code));
            return o;
        });
        on("GET", RETAIL + "/app/partner_signin_app_qrcode/([^/]+)", false, r -> {
            JsonObject codes = obj("signin_qrcodes");
            String code = r.match.group(1);
            if (!codes.has(code) || !"waiting".equals(codes.get(code).getAsString())) throw new ApiError(400, "QR code expired");
            codes.addProperty(code, "confirmed:" + text(r.account, "login_id"));
            return ok();
        });

        // account and merchant
        on("GET", RETAIL + "/app/current_user", false, r -> user(r.account));
        on("GET", RETAIL + "/app/client", false, r -> obj("client"));
        on("PUT", RETAIL + "/app/client", false, r -> {
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) obj("client").add(e.getKey(), e.getValue());
            return ok();
        });
        on("GET", RETAIL + "/app/client_info", false, r -> grouped("client_info_groups", obj("client")));
        on("GET", RETAIL + "/app/bank_account_info", false, r -> grouped("bank_account_groups", obj("bank")));
        on("GET", RETAIL + "/app/sub_partners", false, r -> arr("sub_partners"));
        on("PUT", RETAIL + "/app/partner_password/([^/]+)", false, r -> {
            JsonObject a = r.account;
            if (!r.match.group(1).equals(text(a, "account_id"))) throw new ApiError(403, "Not your account");
            if (!text(a, "password").equals(r.field("oldpwd"))) throw new ApiError(400, "Old password is wrong");
            a.addProperty("password", r.field("pwd"));
            return ok();
        });
        on("PUT", RETAIL + "/app/modify/([^/]+)", false, r -> {
            obj("surcharge").addProperty(r.match.group(1), Boolean.parseBoolean(r.field("enabled")));
            return ok();
        });
        on("GET", RETAIL + "/surcharge", false, r -> obj("surcharge"));
        on("GET", RETAIL + "/app/current_rate_new", false, r -> obj("rate"));
        on("GET", RETAIL + "/app/version", false, r -> obj("version"));
        on("GET", RETAIL + "/app/client/check", false, r -> obj("agreement"));
        on("GET", RETAIL + "/app/file/agree", false, r -> obj("agreement"));
        on("POST", RETAIL + "/app/file/agree/confirm", false, r -> {
            obj("agreement").addProperty("confirmed", true);
            return ok();
        });
        on("POST", RETAIL + "/app/act/mondelay/apply", false, r -> {
            obj("monthly_delay").addProperty("applied", true);
            return ok();
        });
        on("PUT", RETAIL + "/app/act/mondelay/cancel", false, r -> {
            obj("monthly_delay").addProperty("applied", false);
            return ok();
        });

        // payments and orders
        on("GET", RETAIL + "/surcharge_precalculate", false, r -> {
            BigDecimal price = new BigDecimal(r.param("price", "0"));
            BigDecimal rate = decimal(obj("client"), "customer_surcharge_rate").movePointLeft(2);
            BigDecimal exchangeRate = "CNY".equals(r.param("currency", "")) || !obj("rate").has("exchange_rate") ? BigDecimal.ONE : decimal(obj("rate"), "exchange_rate");
            JsonObject fee = new JsonObject();
            JsonArray channels = new JsonArray();
            for (JsonElement e : obj("rate").getAsJsonArray("channels")) {
                JsonObject c = new JsonObject();
                String ch = text(e.getAsJsonObject(), "channel");
                BigDecimal surcharge = price.multiply(rate);
                c.addProperty("channel", ch);
                c.addProperty("surcharge_rate", rate.movePointRight(2).toPlainString());
                c.addProperty("surcharge", money(surcharge));
                c.addProperty("tax", "0.00");
                c.addProperty("total", money(price.add(surcharge)));
                c.addProperty("exchange", exchangeRate.toPlainString());
                c.addProperty("cny_surcharge", money(surcharge.multiply(exchangeRate)));
                c.addProperty("cny_tax", "0.00");
                c.addProperty("cny_total", money(price.add(surcharge).multiply(exchangeRate)));
                channels.add(c);
                fee.add(ch, c);
            }
            fee.add("channels", channels);
            return fee;
        });
        on("POST", RETAIL + "/micropay", false, r -> {
            String authCode = r.field("authCode"), channel = null;
            for (Map.Entry<String, JsonElement> e : obj("pay_code_prefixes").entrySet()) {
                if (authCode != null && authCode.startsWith(e.getKey())) channel = e.getValue().getAsString();
            }
            if (channel == null) throw new ApiError(400, "Invalid pay code");
            String currency = r.field("currency");
            BigDecimal amount = minorToMajor(currency, r.field("amount"));
            if (amount.signum() <= 0) throw new ApiError(400, "Invalid amount");
            // another currency is settled in the merchant's at the data file's exchange rate
            boolean foreign = !currency.equals(text(obj("server_config"), "currency"));
            if (foreign && !obj("exchange_rates").has(currency)) throw new ApiError(400, "Unsupported currency");
            // the customer pays the surcharge at the client's rate, as surcharge_precalculate gives it
            BigDecimal surcharge = "true".equals(r.field("customerrate")) ? amount.multiply(decimal(obj("client"), "customer_surcharge_rate").movePointLeft(2)).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
            JsonObject o = new JsonObject();
            String id = "O" + System.nanoTime();
            o.addProperty("order_id", id);
            o.addProperty("client_order_id", id);
            o.addProperty("system_transaction_id", "T" + System.nanoTime());
            o.addProperty("client_id", text(obj("client"), "client_id"));
            o.addProperty("short_name", text(obj("client"), "short_name"));
            o.addProperty("channel", channel);
            o.addProperty("gateway", "1");
            o.addProperty("currency", currency);
            o.addProperty("total_amount", money(amount));
            o.addProperty("display_amount", money(amount));
            o.addProperty("customer_payment_amount", money(amount.add(surcharge)));
            o.addProperty("clearing_amount", money(foreign ? amount.multiply(decimal(obj("exchange_rates"), currency)) : amount));
            if (foreign) o.addProperty("exchange_rate", text(obj("exchange_rates"), currency));
            o.addProperty("refund_fee", "0.00");
            o.addProperty("surcharge_amount", money(surcharge));
            o.addProperty("status", "5");
            o.addProperty("pre_auth", "0");
            o.addProperty("order_description", r.field("remark") == null ? r.field("title") : r.field("remark"));
            o.addProperty("create_time", now());
            o.addProperty("confirm_time", now());
            o.addProperty("customer_id", "C-" + authCode.substring(authCode.length() - 4));
            o.add("refund_logs", new JsonArray());
            arr("orders").add(o);
            return o;
        });
        on("GET", RETAIL + "/orders/([^/]+)", false, r -> find("orders", "order_id", r.match.group(1)));
        on("PUT", RETAIL + "/orders/([^/]+)/refund", false, r -> {
            JsonObject o = find("orders", "order_id", r.match.group(1));
            BigDecimal amount = minorToMajor(text(o, "currency"), r.field("amount"));
            BigDecimal left = decimal(o, "total_amount").subtract(decimal(o, "refund_fee"));
            JsonObject res = new JsonObject();
            if (!paid(o) || amount.signum() <= 0 || amount.compareTo(left) > 0) throw new ApiError(400, "Refund amount exceeds the refundable amount");
            BigDecimal refunded = decimal(o, "refund_fee").add(amount);
            o.addProperty("refund_fee", money(refunded));
            o.addProperty("status", refunded.compareTo(decimal(o, "total_amount")) >= 0 ? "7" : "6");
            JsonObject log = new JsonObject();
            log.addProperty("refund_id", "R" + System.nanoTime());
            log.addProperty("order_id", text(o, "order_id"));
            log.addProperty("amount", amount);
            log.addProperty("currency", text(o, "currency"));
            log.addProperty("status", 1);
            log.addProperty("create_time", now());
            if (!o.has("refund_logs")) o.add("refund_logs", new JsonArray());
            o.getAsJsonArray("refund_logs").add(log);
            res.addProperty("result_code", "SUCCESS");
            res.addProperty("result_msg", "Refund accepted");
            return res;
        });
        on("PUT", RETAIL + "/orders/([^/]+)/release_preauth", false, r -> {
            JsonObject o = find("orders", "order_id", r.match.group(1));
            if (!"1".equals(text(o, "pre_auth"))) throw new ApiError(400, "Not a pre-authorisation");
            o.addProperty("pre_auth", "0");
            o.addProperty("status", "7");
            o.addProperty("refund_fee", text(o, "customer_payment_amount"));
            return ok();
        });
        on("GET", RETAIL + "/qrcode", false, r -> {
            String url = "https://api.example/qr/" + text(obj("client"), "client_moniker") + "?currency=" + r.param("currency", "")
                    + "&preauth=" + r.param("preauth", "false") + "&customerrate=" + r.param("customerrate", "false");
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            o.addProperty("qrcode", qrPng(url, 240));
            o.addProperty("qrcode_board", qrPng(url + "&board=true", 360));
            return o;
        });

        // transactions and statistics
        on("GET", RETAIL + "/app/orders_new", false, r -> transactions(r, orders(r)));
        on("GET", RETAIL + "/app/orders/share_code", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : orders(r)) {
                if (o.has("bill_id")) l.add(o);
            }
            return transactions(r, l);
        });
        on("GET", RETAIL + "/app/trade_common_new", false, r -> {
            JsonObject t = new JsonObject();
            BigDecimal paidFee = BigDecimal.ZERO, refund = BigDecimal.ZERO, display = BigDecimal.ZERO, surcharge = BigDecimal.ZERO;
            BigDecimal tax = BigDecimal.ZERO, cny = BigDecimal.ZERO, foreign = BigDecimal.ZERO;
            int count = 0;
            for (JsonObject o : orders(r)) {
                if (!paid(o)) continue;
                count++;
                paidFee = paidFee.add(local(o, "total_amount"));
                refund = refund.add(local(o, "refund_fee"));
                display = display.add(local(o, "display_amount"));
                surcharge = surcharge.add(local(o, "surcharge_amount"));
                if (text(o, "currency").equals(text(obj("server_config"), "foreign_currency"))) foreign = foreign.add(decimal(o, "display_amount"));
                tax = tax.add(decimal(o, "tax_amount"));
                cny = cny.add(decimal(o, "cny_amount"));
            }
            t.addProperty("order_count", count);
            t.addProperty("paid_fee", money(paidFee));
            t.addProperty("refund_fee", money(refund));
            t.addProperty("display_amount", money(display));
            t.addProperty("total_settle_amount", money(paidFee.subtract(refund)));
            t.addProperty("total_surcharge", money(surcharge));
            t.addProperty("tax_amount", money(tax));
            t.addProperty("cny_display_amount", money(cny));
            t.addProperty("foreign_display_amount", money(foreign));
            return t;
        });
        on("GET", RETAIL + "/app/common", false, r -> {
            BigDecimal amount = BigDecimal.ZERO, notSettled = BigDecimal.ZERO;
            int count = 0;
            Set<String> before = new HashSet<>(), old = new HashSet<>(), customers = new HashSet<>();
            String b = bound(r.query.get("begin"), false);
            for (JsonObject o : all(arr("orders"))) {
                if (!paid(o) || !forClients(o, r)) continue;
                if (!o.has("settled") || !o.get("settled").getAsBoolean()) notSettled = notSettled.add(decimal(o, "clearing_amount"));
                if (b != null && stamp(text(o, "create_time")).compareTo(b) < 0) before.add(text(o, "customer_id"));
            }
            for (JsonObject o : orders(r)) {
                if (!paid(o)) continue;
                count++;
                amount = amount.add(local(o, "total_amount"));
                if (before.contains(text(o, "customer_id"))) old.add(text(o, "customer_id"));
                customers.add(text(o, "customer_id"));
            }
            JsonObject t = new JsonObject();
            t.addProperty("trade_amount", money(amount));
            t.addProperty("trade_count", String.valueOf(count));
            t.addProperty("not_settled", money(notSettled));
            t.addProperty("old_customers", old.size());
            t.addProperty("new_customers", customers.size() - old.size());
            for (JsonElement e : obj("rate").getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                t.addProperty(text(c, "channel").toLowerCase() + "_rate", text(c, "rate_str"));
            }
            return t;
        });
        on("GET", RETAIL + "/app/transactions_customers", false, r -> {
            Map<String, List<JsonObject>> days = new TreeMap<>();
            Set<String> seen = new HashSet<>();
            String b = bound(r.query.get("begin"), false);
            for (JsonObject o : all(arr("orders"))) {
                if (paid(o) && forClients(o, r) && b != null && stamp(text(o, "create_time")).compareTo(b) < 0) seen.add(text(o, "customer_id"));
            }
            for (JsonObject o : orders(r)) {
                if (paid(o)) days.computeIfAbsent(text(o, "create_time").substring(0, 10), k -> new ArrayList<>()).add(o);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> d : days.entrySet()) {
                BigDecimal total = BigDecimal.ZERO;
                Set<String> customers = new HashSet<>();
                int fresh = 0;
                for (JsonObject o : d.getValue()) {
                    total = total.add(local(o, "total_amount"));
                    if (customers.add(text(o, "customer_id")) && seen.add(text(o, "customer_id"))) fresh++;
                }
                JsonObject t = new JsonObject();
                t.addProperty("app_trade_date", d.getKey().substring(5)); // "MM-dd", as the dashboard matches yesterday
                t.addProperty("orders", String.valueOf(d.getValue().size()));
                t.addProperty("total", money(total));
                t.addProperty("customers", customers.size());
                t.addProperty("new_customers", String.valueOf(fresh));
                t.addProperty("old_customers", String.valueOf(customers.size() - fresh));
                t.addProperty("single_amount", money(total.divide(BigDecimal.valueOf(d.getValue().size()), 2, RoundingMode.HALF_UP)));
                out.add(t);
            }
            return out;
        });

        // settlements
        on("GET", RETAIL + "/app/settlement_log", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : all(arr("settlements"))) {
                if (inRange(text(o, "settle_date_to"), r) && forClients(o, r)) l.add(info(o));
            }
            l.sort((a, b) -> text(b, "settle_date_to").compareTo(text(a, "settle_date_to")));
            return list(page(l, r));
        });
        on("GET", RETAIL + "/app/transaction_log/([^/]+)", false, r -> {
            JsonObject st = find("settlements", "clear_detail_id", r.match.group(1));
            JsonObject out = new JsonObject();
            out.add("credit", st.getAsJsonArray("credit"));
            out.add("debit", st.getAsJsonArray("debit"));
            JsonObject channels = new JsonObject();
            for (String kind : new String[]{"credit", "debit"}) {
                for (JsonObject it : all(st.getAsJsonArray(kind))) {
                    String ch = text(it, "channel");
                    if (!channels.has(ch)) {
                        JsonObject c = new JsonObject();
                        c.addProperty("channel", ch);
                        c.addProperty("clearing_detail_id", r.match.group(1));
                        c.addProperty("client_id", text(st, "client_id"));
                        c.addProperty("total_credit", "0.00");
                        c.addProperty("total_debit", "0.00");
                        c.addProperty("gross_amount", "0.00");
                        c.addProperty("total_charge", "0.00");
                        channels.add(ch, c);
                    }
                    JsonObject c = channels.getAsJsonObject(ch);
                    String total = "credit".equals(kind) ? "total_credit" : "total_debit";
                    c.addProperty(total, money(decimal(c, total).add(decimal(it, "clearing_amount"))));
                    BigDecimal gross = decimal(c, "gross_amount"), amount = decimal(it, "transaction_amount");
                    c.addProperty("gross_amount", money("credit".equals(kind) ? gross.add(amount) : gross.subtract(amount)));
                    // a refund gives back the fee its payment took: gross less charge is credit less debit clearing
                    BigDecimal fee = decimal(it, "transaction_amount").subtract(decimal(it, "clearing_amount"));
                    c.addProperty("total_charge", money("credit".equals(kind) ? decimal(c, "total_charge").add(fee) : decimal(c, "total_charge").subtract(fee)));
                }
            }
            out.add("channels", channels);
            return out.toString();
        });
        on("POST", RETAIL + "/app/([^/]+)/settlement_logs/([^/]+)/analysis/([^/]+)", false, r -> {
            JsonObject st = find("settlements", "clear_detail_id", r.match.group(2));
            String channel = r.match.group(3);
            Map<String, BigDecimal[]> days = new TreeMap<>();
            for (String kind : new String[]{"credit", "debit"}) {
                for (JsonObject it : all(st.getAsJsonArray(kind))) {
                    if (!"null".equals(channel) && !channel.equals(text(it, "channel"))) continue;
                    BigDecimal[] d = days.computeIfAbsent(text(it, "transaction_time").substring(0, 10), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                    d["credit".equals(kind) ? 0 : 1] = d["credit".equals(kind) ? 0 : 1].add(decimal(it, "clearing_amount"));
                    d[2] = "credit".equals(kind) ? d[2].add(decimal(it, "transaction_amount")) : d[2].subtract(decimal(it, "transaction_amount"));
                    BigDecimal fee = decimal(it, "transaction_amount").subtract(decimal(it, "clearing_amount"));
                    d[3] = "credit".equals(kind) ? d[3].add(fee) : d[3].subtract(fee);
                }
            }
            JsonObject out = new JsonObject();
            for (Map.Entry<String, BigDecimal[]> d : days.entrySet()) {
                BigDecimal[] v = d.getValue();
                JsonObject day = new JsonObject();
                day.addProperty("total_credit", money(v[0]));
                day.addProperty("total_debit", money(v[1]));
                day.addProperty("gross_amount", money(v[2]));
                day.addProperty("total_charge", money(v[3]));
                day.addProperty("net_amount", money(v[0].subtract(v[1])));
                day.addProperty("tax_amount", "0.00");
                out.add(d.getKey(), day);
            }
            return out.toString();
        });

        // bills
        on("PUT", RETAIL + "/bills", false, r -> {
            String currency = r.field("currency");
            BigDecimal amount = minorToMajor(currency, r.field("amount"));
            if (amount.signum() <= 0) throw new ApiError(400, "Invalid amount");
            JsonObject b = new JsonObject();
            String id = "B" + System.nanoTime();
            b.addProperty("bill_id", id);
            b.addProperty("price", money(amount));
            b.addProperty("currency", currency);
            b.addProperty("remark", r.field("remark"));
            b.addProperty("title", r.field("title"));
            b.addProperty("pre_authorization", r.field("pre_authorization"));
            b.addProperty("expire", r.field("expire"));
            b.addProperty("create_time", now());
            b.addProperty("create_date", now().substring(0, 10));
            b.addProperty("status", 1);
            arr("bills").add(b);
            JsonObject q = new JsonObject();
            q.addProperty("order_id", id);
            q.addProperty("code_url", "https://api.example/bill/" + id);
            q.addProperty("partner_code", text(obj("client"), "client_moniker"));
            q.addProperty("partner_name", text(obj("client"), "short_name"));
            q.addProperty("full_name", text(obj("client"), "company_name"));
            return q;
        });
        on("GET", RETAIL + "/bills/list", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : all(arr("bills"))) {
                JsonObject o = b.deepCopy();
                BigDecimal total = BigDecimal.ZERO;
                int count = 0;
                for (JsonObject ord : all(arr("orders"))) {
                    if (text(b, "bill_id").equals(text(ord, "bill_id")) && paid(ord)) {
                        count++;
                        total = total.add(decimal(ord, "total_amount"));
                    }
                }
                o.addProperty("order_counts", String.valueOf(count));
                o.addProperty("order_total_amount", money(total));
                l.add(o);
            }
            l.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
            return list(page(l, r));
        });
        on("POST", RETAIL + "/bills/([^/]+)/close", false, r -> {
            JsonObject b = find("bills", "bill_id", r.match.group(1));
            if (b.get("status").getAsInt() == 2) throw new ApiError(400, "Bill already closed");
            b.addProperty("status", 2);
            return ok();
        });
        on("GET", RETAIL + "/bills/orders/([^/]+)", false, r -> {
            find("bills", "bill_id", r.match.group(1));
            // the app asks for a bill's payments with status=1 and its orders not paid (yet) with status=0
            String status = "1".equals(r.param("status", "")) ? "PAID" : "0".equals(r.param("status", "")) ? "UNPAID" : r.param("status", "ALL");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : orders(r)) {
                if (!r.match.group(1).equals(text(o, "bill_id"))) continue;
                String st = paid(o) ? "PAID" : "UNPAID";
                if (!"ALL".equals(status) && !status.equals(st)) continue;
                JsonObject b = new JsonObject();
                for (String k : new String[]{"order_id", "bill_id", "currency", "customer_id", "nickname", "headimg", "channel", "create_time"}) b.add(k, o.has(k) ? o.get(k) : JsonNull.INSTANCE);
                b.addProperty("client_id", Integer.parseInt(text(o, "client_id")));
                b.addProperty("order_status", text(o, "status"));
                b.addProperty("bill_order_id", text(o, "order_id"));
                b.addProperty("order_total_amount", text(o, "total_amount"));
                l.add(b);
            }
            JsonObject out = list(page(l, r));
            JsonObject analysis = new JsonObject();
            analysis.addProperty("counts", l.size());
            out.add("analysis", analysis);
            out.add("pagination", pagination(l.size(), r));
            return out;
        });

        // messages, activities
        on("GET", RETAIL + "/app/notice", false, r -> {
            List<JsonObject> l = all(arr("notices"));
            l.sort((a, b) -> text(b, "send_time").compareTo(text(a, "send_time")));
            JsonObject out = list(page(l, r));
            out.addProperty("unReadCounts", String.valueOf(unread().size()));
            return out;
        });
        on("GET", RETAIL + "/app/notice/unread", false, r -> {
            List<JsonObject> u = unread();
            JsonArray out = new JsonArray();
            JsonObject m = new JsonObject();
            m.addProperty("type", "notice");
            m.addProperty("unReadCounts", u.size());
            if (!u.isEmpty()) {
                JsonObject d = new JsonObject();
                d.addProperty("id", text(u.get(0), "notice_id"));
                d.addProperty("title", text(u.get(0), "title"));
                m.add("data", d);
            }
            out.add(m);
            return out;
        });
        on("GET", RETAIL + "/app/notice/([^/]+)", false, r -> find("notices", "notice_id", r.match.group(1)));
        on("PUT", RETAIL + "/app/notice/([^/]+)", false, r -> {
            find("notices", "notice_id", r.match.group(1)).addProperty("status", "1");
            return ok();
        });
        on("GET", RETAIL + "/app/activities", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : all(arr("activities"))) {
                if (r.query.get("type") == null || r.query.get("type").isEmpty() || r.query.get("type").equals(text(a, "type"))) l.add(a);
            }
            return list(page(l, r));
        });
        on("GET", RETAIL + "/app/activities/([^/]+)", false, r -> find("activities", "article_id", r.match.group(1)));

        // coupons
        on("GET", RETAIL + "/app/coupon/used", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : all(arr("coupons"))) {
                if (c.has("used") && c.get("used").getAsInt() == 1) l.add(c);
            }
            l.sort((a, b) -> String.valueOf(text(b, "receive_time")).compareTo(String.valueOf(text(a, "receive_time"))));
            return list(page(l, r));
        });
        on("GET", RETAIL + "/app/coupon/([^/]+)", false, r -> find("coupons", "coupon_log_id", r.match.group(1)));
        on("PUT", RETAIL + "/app/coupon/use/([^/]+)", false, r -> {
            JsonObject c = find("coupons", "coupon_log_id", r.match.group(1));
            if (c.has("used") && c.get("used").getAsInt() == 1) throw new ApiError(400, "Coupon already used");
            if (c.has("expired") && c.get("expired").getAsInt() == 1) throw new ApiError(400, "Coupon expired");
            c.addProperty("used", 1);
            c.addProperty("status", 1);
            c.addProperty("date_str", now());
            c.addProperty("receive_time", now());
            return ok();
        });

        // cashback
        on("GET", RETAIL + "/app/cash_back/common", false, r -> {
            BigDecimal total = BigDecimal.ZERO, drawn = BigDecimal.ZERO;
            for (JsonObject o : cashback("records", r)) total = total.add(decimal(o, "cashback_amount"));
            for (JsonObject o : cashback("draw_logs", r)) drawn = drawn.add(decimal(o, "amount"));
            JsonObject a = new JsonObject();
            a.addProperty("totalAmount", money(total));
            a.addProperty("drawAmount", money(drawn));
            a.addProperty("balanceAmount", money(total.subtract(drawn)));
            return a;
        });
        on("GET", RETAIL + "/app/cash_back/records", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            Map<String, JsonObject> days = new HashMap<>();
            for (JsonObject o : cashback("records", r)) {
                JsonObject t = o.deepCopy(), d = days.computeIfAbsent(text(o, "create_time").substring(0, 10), k -> dayTotal(k));
                d.addProperty("counts", d.has("counts") ? d.get("counts").getAsInt() + 1 : 1);
                d.addProperty("amount", money(decimal(d, "amount").add(decimal(o, "cashback_amount"))));
                t.add("date_total", d);
                l.add(t);
            }
            return list(page(l, r));
        });
        on("GET", RETAIL + "/app/cash_back/drawlogs", false, r -> list(page(cashback("draw_logs", r), r)));
        on("GET", RETAIL + "/app/cash_back/clean_info", false, r -> obj("bank"));
        on("PUT", RETAIL + "/app/cash_back/draw_deposits", false, r -> {
            String amountText = r.field("amount");
            if (amountText == null || !amountText.matches("\\d+(\\.\\d+)?")) throw new ApiError(400, "Invalid amount");
            BigDecimal amount = new BigDecimal(amountText), total = BigDecimal.ZERO, drawn = BigDecimal.ZERO;
            r.query.put("client_id", r.field("client_id"));
            for (JsonObject o : cashback("records", r)) total = total.add(decimal(o, "cashback_amount"));
            for (JsonObject o : cashback("draw_logs", r)) drawn = drawn.add(decimal(o, "amount"));
            if (amount.signum() <= 0 || amount.compareTo(total.subtract(drawn)) > 0) throw new ApiError(400, "Amount exceeds the balance");
            JsonObject log = new JsonObject();
            log.addProperty("amount", money(amount));
            JsonObject merchant = obj("client");
            for (JsonObject p : all(arr("sub_partners"))) if (text(p, "client_id").equals(r.field("client_id"))) merchant = p;
            log.addProperty("client_id", r.field("client_id") == null ? text(obj("client"), "client_id") : r.field("client_id"));
            log.addProperty("client_moniker", text(merchant, "client_moniker"));
            log.addProperty("short_name", text(merchant, "short_name"));
            log.addProperty("operator_name", text(r.account, "display_name"));
            log.addProperty("create_time", now());
            cashback().getAsJsonArray("draw_logs").add(log);
            return ok();
        });

        // customer impressions (no /api prefix)
        on("GET", "/customers/impression/list", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            String nick = r.query.get("nick_name");
            for (JsonObject c : all(arr("customers"))) {
                BigDecimal amount = decimal(c, "total_amount");
                int times = c.get("payment_times").getAsInt();
                if (nick != null && !nick.isEmpty() && (text(c, "nick_name") == null || !text(c, "nick_name").contains(nick))) continue;
                if (r.query.get("amount_begin") != null && amount.compareTo(new BigDecimal(r.query.get("amount_begin"))) < 0) continue;
                if (r.query.get("amount_end") != null && amount.compareTo(new BigDecimal(r.query.get("amount_end"))) > 0) continue;
                if (r.query.get("payment_times_begin") != null && times < Integer.parseInt(r.query.get("payment_times_begin"))) continue;
                if (r.query.get("payment_times_end") != null && times > Integer.parseInt(r.query.get("payment_times_end"))) continue;
                l.add(c);
            }
            final boolean desc = !"asc".equalsIgnoreCase(r.param("sort", "desc"));
            l.sort((a, b) -> desc ? payDate(b).compareTo(payDate(a)) : payDate(a).compareTo(payDate(b)));
            return list(page(l, r));
        });
        on("GET", "/customers/impression/([^/]+)", false, r -> find("customers", "customer_id", r.match.group(1)));
        on("PUT", "/customers/impression/([^/]+)", false, r -> {
            JsonObject c = find("customers", "customer_id", r.match.group(1));
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) c.add(e.getKey(), e.getValue());
            c.addProperty("update_time", now());
            return ok();
        });
    }

    /** A customer's last pay date as its payments give it ("yyyy-MM-dd HH:mm:ss"; "" when none). */
    private static String payDate(JsonObject customer) {
        String last = "";
        for (JsonObject p : customer.has("payment_info") ? all(customer.getAsJsonArray("payment_info")) : new ArrayList<JsonObject>()) {
            if (text(p, "pay_time") != null && text(p, "pay_time").compareTo(last) > 0) last = text(p, "pay_time");
        }
        return last;
    }

    /** An empty day total for the day "yyyy-MM-dd"; its date is local midnight. */
    private static JsonObject dayTotal(String day) {
        JsonObject d = new JsonObject();
        try {
            d.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new SimpleDateFormat("yyyy-MM-dd").parse(day)));
        } catch (java.text.ParseException e) {
            throw new ApiError(500, e.toString());
        }
        d.addProperty("order_count", 0);
        d.addProperty("refund_orders", "0");
        return d;
    }

    private JsonObject cashback() {
        JsonObject c = obj("cashback");
        if (!c.has("records")) c.add("records", new JsonArray());
        if (!c.has("draw_logs")) c.add("draw_logs", new JsonArray());
        return c;
    }

    /** The cashback records or draw logs, newest first, of the client_id asked for (all when none). */
    private List<JsonObject> cashback(String kind, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(cashback().getAsJsonArray(kind))) {
            if (r.param("client_id", text(o, "client_id")).equals(text(o, "client_id"))) l.add(o);
        }
        l.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
        return l;
    }

    private List<JsonObject> unread() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : all(arr("notices"))) {
            if (!"1".equals(text(n, "status"))) l.add(n);
        }
        l.sort((a, b) -> text(b, "send_time").compareTo(text(a, "send_time")));
        return l;
    }

    /** The signed-in user as current_user and sign-in give it: the account without its password, with the merchant. */
    private JsonObject user(JsonObject account) {
        JsonObject u = account.deepCopy();
        u.remove("password");
        u.remove("login_id");
        u.add("client", obj("client"));
        u.add("client_id", obj("client").get("client_id"));
        u.add("client_moniker", obj("client").get("client_moniker"));
        return u;
    }

    /** A settlement as the list shows it, without its transaction items. */
    private static JsonObject info(JsonObject settlement) {
        JsonObject o = settlement.deepCopy();
        o.remove("credit");
        o.remove("debit");
        return o;
    }

    private JsonObject transactions(Req r, List<JsonObject> orders) {
        String channel = r.param("channel", "ALL"), status = r.param("status", "ALL");
        List<JsonObject> l = new ArrayList<>();
        BigDecimal paidFee = BigDecimal.ZERO, refund = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            if (!"ALL".equals(channel) && !channel.equalsIgnoreCase(text(o, "channel"))) continue;
            boolean refunded = "6".equals(text(o, "status")) || "7".equals(text(o, "status"));
            if ("SUCCESS".equals(status) && !"5".equals(text(o, "status"))) continue;
            if ("ALL_REFUNDED".equals(status) && !refunded) continue;
            if ("PAID".equals(status) && !paid(o)) continue;
            if (r.query.containsKey("gateway_app") && !("," + r.query.get("gateway_app") + ",").contains("," + text(o, "gateway") + ",")) continue;
            l.add(row(o));
            if (paid(o)) {
                paidFee = paidFee.add(local(o, "total_amount"));
                refund = refund.add(local(o, "refund_fee"));
            }
        }
        Map<String, JsonObject> days = new HashMap<>();
        for (JsonObject t : l) {
            JsonObject d = days.computeIfAbsent(text(t, "trade_date"), k -> dayTotal(k));
            d.addProperty("order_count", d.get("order_count").getAsInt() + 1);
            d.addProperty("trade_count", String.valueOf(d.get("order_count").getAsInt()));
            d.addProperty("trade_amount", money(decimal(d, "trade_amount").add(local(t, "total_amount"))));
            if (decimal(t, "refund_fee").signum() > 0) d.addProperty("refund_orders", String.valueOf(Integer.parseInt(text(d, "refund_orders")) + 1));
            d.addProperty("refund_amount", money(decimal(d, "refund_amount").add(local(t, "refund_fee"))));
            d.addProperty("net_amount", money(decimal(d, "trade_amount").subtract(decimal(d, "refund_amount"))));
            t.add("date_total", d);
        }
        JsonObject out = list(page(l, r));
        JsonObject analysis = new JsonObject();
        analysis.addProperty("order_count", String.valueOf(l.size()));
        analysis.addProperty("paid_fee", money(paidFee));
        analysis.addProperty("refund_fee", money(refund));
        out.add("analysis", analysis);
        JsonObject p = pagination(l.size(), r);
        JsonObject ps = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) ps.addProperty(e.getKey(), e.getValue().getAsString());
        out.add("pagination", ps);
        return out;
    }
}
