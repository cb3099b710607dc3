/*
 * Stands in for the app's back end: the 21 JSON endpoints the app calls,
 * the update download and the images, on 127.0.0.1 port 80 (http) and 443 (https, keystore from
 * -Dstub.keystore), with com.sun.net.httpserver. Seed data: -Dstub.data (stubs/server/data.json).
 * Every answer is computed from the request and the state: sign-in checks the MD5 password, lists
 * are filtered, sorted and paged, comments, feedback, orders, show-on-desk flags, authorizations
 * and subscriptions are stored. Ordering is billing: an order stays unpaid until a test's own
 * StubServer.markOrderPaid call. Answers are HTTP 200 with "code" (200 or an error code) and "msg".
 * Tests reach it through StubServer only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class Backend implements HttpHandler {

    private static final long DAY = 24L * 3600 * 1000;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String SERVICES = "https://services.example";
    private static final Set<String> ENDPOINTS = Set.of("/client/setting/versioncheck",
            "/client/setting/feedback", "/api/user/login", "/client/homepage/userPluginInfo", "/client/homepage/shopsales",
            "/client/homepage/toauthorize", "/client/homepage/authorizecheck", "/client/homepage/sellerbasicinfo",
            "/client/serviceMarket/dispalyServiceByBought", "/client/serviceMarket/plugindisplayset",
            "/client/serviceMarket/dispalyServiceByPage", "/client/serviceMarket/dispalyServiceByCid",
            "/client/serviceMarket/queryEvaluations", "/client/serviceMarket/submitComments",
            "/client/serviceMarket/dispalyServiceByFuzzyMatching", "/client/serviceMarket/ordersubmit",
            "/client/serviceMarket/queryPluginDetail", "/client/msg/updatesubscribestatus", "/client/msg/getsysmsgcount",
            "/client/msg/getsysmsg", "/client/msg/getsubscribestatus");
    /** The plain image served for every /img/*.png: 32x32, one blue. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42u3NQQk"
            + "AAAgEsMtnOuvZxhQ+hMH+S/WcikAgEAgEAoFAIPgSLPoszFu1ItFOAAAAAElFTkSuQmCC");
    private static Backend instance;

    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    // State, loaded from the seed by load().
    private Map<String, Object> shop, sales, latest;
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> services = new LinkedHashMap<>();
    private final List<Long> categories = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> msgTypes = new ArrayList<>();
    private final List<Map<String, Object>> sysMessages = new ArrayList<>();
    private final Map<String, Integer> desk = new HashMap<>();          // pin/serviceId -> isshowdesk
    private final Map<String, String> authcodes = new HashMap<>();      // pin/serviceId -> authcode
    private final Map<String, Integer> subscribed = new HashMap<>();    // pin/msgType -> isSubscribe
    private String lastLogin;
    private long nextOrder, nextComment, nextMsg;
    private boolean cutNext;                                           // cutNextAnswer(): the next JSON answer arrives cut short

    /** A refused request: answered as {"code":code,"msg":msg}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private Backend() {
        load();
    }

    /** The entry StubServer calls by name: args[0] is the operation, the rest its arguments. */
    public static synchronized Object call(Object[] a) throws IOException {
        if (instance == null) instance = new Backend();
        Backend b = instance;
        switch ((String) a[0]) {
            case "start": b.listen(); return null;
            case "stop": b.close(); return null;
            default:
        }
        synchronized (b) {
            switch ((String) a[0]) {
                case "reset": b.load(); return null;
                case "cutNextAnswer": b.cutNext = true; return null;
                case "markOrderPaid": return b.markPaid((String) a[1]);
                case "setLatestVersion":
                    b.latest.put("version", a[1]);
                    b.latest.put("minVersion", a[2]);
                    return null;
                case "signIn":
                    if (!b.accounts.containsKey(a[1])) throw new IllegalArgumentException("no account " + a[1]);
                    b.lastLogin = (String) a[1];
                    return null;
                case "addSystemMessage": {
                    LocalDateTime.parse((String) a[1], TIME);
                    Map<String, Object> m = map("msgid", b.nextMsg++, "title", a[2], "datetime", a[1], "body", a[3]);
                    b.sysMessages.add(m);
                    return (int) (long) (Long) m.get("msgid");
                }
                case "orders": {
                    List<Object> l = new ArrayList<>();
                    for (Map<String, Object> o : b.orders) {
                        Map<String, Object> m = new LinkedHashMap<>(o);
                        m.put("paid", m.remove("paidAt") != null);
                        l.add(m);
                    }
                    return l;
                }
                case "feedback": {
                    List<Object> l = new ArrayList<>();
                    for (Map<String, Object> f : b.feedback) l.add(new LinkedHashMap<>(f));
                    return l;
                }
                case "comments": return b.commentsOf((String) a[1]);
                default: throw new IllegalArgumentException("unknown call " + a[0]);
            }
        }
    }

    // ---------------------------------------------------------------- seed, listeners, plumbing

    private void load() {
        Map<String, Object> seed;
        try {
            String file = System.getProperty("stub.data", "stubs/server/data.json");
            seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed data not readable", e);
        }
        accounts.clear(); services.clear(); categories.clear(); orders.clear(); comments.clear();
        feedback.clear(); msgTypes.clear(); sysMessages.clear(); desk.clear(); authcodes.clear();
        subscribed.clear();
        lastLogin = null;
        cutNext = false;
        nextOrder = 100001;
        nextComment = 1;
        nextMsg = 1;
        latest = new LinkedHashMap<>((Map<String, Object>) seed.get("latestVersion"));
        shop = (Map<String, Object>) seed.get("shop");
        sales = (Map<String, Object>) seed.get("sales");
        for (Object o : (List<Object>) seed.get("accounts")) accounts.put(str(o, "pin"), (Map<String, Object>) o);
        for (Object o : (List<Object>) seed.get("categories")) categories.add(num(o, "tid"));
        for (Object o : (List<Object>) seed.get("services")) services.put(str(o, "serviceId"), (Map<String, Object>) o);
        long now = System.currentTimeMillis();
        for (Object o : (List<Object>) seed.get("orders")) {
            Map<String, Object> s = (Map<String, Object>) o;
            String sid = str(s, "serviceId");
            String itemCode = serviceCode(sid) + "-" + num(s, "itemId");
            Map<String, Object> order = newOrder(str(s, "pin"), sid, itemCode, num(s, "days"), now - num(s, "daysAgo") * DAY);
            if (Boolean.TRUE.equals(s.get("paid"))) order.put("paidAt", order.get("created"));
            if (Boolean.TRUE.equals(s.get("authorized"))) authcodes.put(str(s, "pin") + "/" + sid, newCode());
        }
        for (Object o : (List<Object>) seed.get("comments")) {
            Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) o);
            c.put("created", millis(str(c, "created")));
            c.put("id", nextComment++);
            comments.add(c);
        }
        for (Object o : (List<Object>) seed.get("messageTypes")) msgTypes.add((Map<String, Object>) o);
        for (Object o : (List<Object>) seed.get("systemMessages")) {
            sysMessages.add(new LinkedHashMap<>((Map<String, Object>) o));
            nextMsg = Math.max(nextMsg, num(o, "msgid") + 1);
        }
    }

    private void listen() throws IOException {
        if (http != null) return;
        InetAddress lo = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        HttpServer h = HttpServer.create(new InetSocketAddress(lo, 80), 50);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (IOException | RuntimeException e) {
            h.stop(0);
            pool.shutdown();
            throw e;
        }
        for (HttpServer server : new HttpServer[]{h, s}) {
            server.createContext("/", this);
            server.setExecutor(pool);
            server.start();
        }
        http = h;
        https = s;
    }

    private void close() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdown();
        http = null;
        https = null;
    }

    private static SSLContext sslContext() throws IOException {
        String file = System.getProperty("stub.keystore");
        if (file == null) throw new IllegalStateException("-Dstub.keystore is not set");
        char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(file)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in keystore " + file, e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                body = PNG;
                type = "image/png";
            } else if (path.startsWith("/download/")) {
                synchronized (this) {
                    body = path.equals("/download/" + apkName()) ? apk() : null;
                }
                type = "application/vnd.android.package-archive";
                if (body == null) {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                }
            } else {
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                Object answer;
                boolean cut;
                synchronized (this) {
                    try {
                        answer = route(ex.getRequestMethod(), path, p, cookiePin(ex));
                    } catch (Fail f) {
                        answer = map("code", f.code, "msg", f.getMessage());
                    }
                    cut = cutNext;
                    cutNext = false;
                }
                if (answer == null) {
                    status = 404;
                    answer = map("code", 404, "msg", "接口不存在");
                }
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
                if (cut) body = java.util.Arrays.copyOf(body, body.length / 2);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    /** The account named by the uid cookie the app saves at login, if it ever comes back. */
    private String cookiePin(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("ceshi3.com")) {
                    String uid = kv[1].replace("\"", "");
                    for (Map<String, Object> a : accounts.values()) {
                        if (uid.equals(str(a, "uid"))) return str(a, "pin");
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the endpoints

    private Object route(String method, String path, Map<String, String> p, String cookiePin) {
        if (!ENDPOINTS.contains(path)) return null;
        if (!method.equals(path.startsWith("/client/homepage/") ? "GET" : "POST")) throw new Fail(405, "请求方法错误");
        String pin = cookiePin != null ? cookiePin : lastLogin;
        switch (path) {
            case "/client/setting/versioncheck": return versionCheck(p);
            case "/client/setting/feedback": return feedback(p, pin);
            case "/api/user/login": return login(p);
            case "/client/homepage/userPluginInfo": return userPlugins(p, signedIn(pin));
            case "/client/homepage/shopsales": return shopSales(p, signedIn(pin));
            case "/client/homepage/toauthorize": return toAuthorize(p, signedIn(pin));
            case "/client/homepage/authorizecheck": return authorizeCheck(p, signedIn(pin));
            case "/client/homepage/sellerbasicinfo": return sellerInfo(signedIn(pin));
            case "/client/serviceMarket/dispalyServiceByBought": return bought(signedIn(pin));
            case "/client/serviceMarket/plugindisplayset": return displaySet(p, signedIn(pin));
            case "/client/serviceMarket/dispalyServiceByPage":
            case "/client/serviceMarket/dispalyServiceByCid": return serviceList(p, pin, path.endsWith("Cid"));
            case "/client/serviceMarket/queryEvaluations": return evaluations(p);
            case "/client/serviceMarket/submitComments": return submitComment(p, signedIn(pin));
            case "/client/serviceMarket/dispalyServiceByFuzzyMatching": return search(p, pin);
            case "/client/serviceMarket/ordersubmit": return orderSubmit(p, signedIn(pin));
            case "/client/serviceMarket/queryPluginDetail": return detail(p, pin);
            case "/client/msg/updatesubscribestatus": return updateSubscriptions(p, signedIn(pin));
            case "/client/msg/getsysmsgcount": return sysMsgCount(p, signedIn(pin));
            case "/client/msg/getsysmsg": return sysMsgs(p, signedIn(pin));
            case "/client/msg/getsubscribestatus": return subscriptions(signedIn(pin));
            default: return null;
        }
    }

    /** The app's version against the latest: 300 up to date, 301 may update, 302 must update. */
    private Object versionCheck(Map<String, String> p) {
        if (!"android".equalsIgnoreCase(need(p, "platform"))) throw new Fail(400, "不支持的平台");
        String app = need(p, "appVersion");
        if (!app.matches("\\d+(\\.\\d+)*")) throw new Fail(400, "版本号格式错误");
        int level = compare(app, str(latest, "minVersion")) < 0 ? 302
                : compare(app, str(latest, "version")) < 0 ? 301 : 300;
        return ok("currentVersion", latest.get("version"), "upgradeLevel", level,
                "upInfo", latest.get("notes"), "upUrl", "http://api.shopdesk.example/download/" + apkName());
    }

    /** Stores the feedback text with the device fields. */
    private Object feedback(Map<String, String> p, String pin) {
        String body = need(p, "body");
        if (body.trim().isEmpty()) throw new Fail(400, "反馈内容不能为空");
        if (body.length() > 500) throw new Fail(400, "反馈内容不能超过500字");
        Map<String, Object> f = new LinkedHashMap<>(p);
        f.put("pin", pin == null ? "" : pin);
        f.put("time", LocalDateTime.now().format(TIME));
        feedback.add(f);
        return ok("msg", "提交成功");
    }

    /** data={"password":MD5,"username":pin,"secur":signature}; the MD5 password is checked. */
    private Object login(Map<String, String> p) {
        Map<String, Object> d;
        try {
            d = (Map<String, Object>) Json.parse(need(p, "data"));
        } catch (RuntimeException e) {
            throw new Fail(400, "请求参数错误");
        }
        String pin = str(d, "username"), pw = str(d, "password"), secur = str(d, "secur");
        if (pin == null || pw == null || secur == null) throw new Fail(400, "请求参数错误");
        String signed = "http://api.shopdesk.example/api/user/login?data={\"password\":\"" + pw
                + "\",\"username\":\"" + pin + "\"}";
        if (!secur.equals(hex("MD5", hex("SHA-1", signed)))) throw new Fail(400, "请求签名错误");
        Map<String, Object> account = accounts.get(pin);
        if (account == null) throw new Fail(404, "用户不存在");
        if (!pw.equals(str(account, "password"))) throw new Fail(401, "密码错误");
        lastLogin = pin;
        return ok("msg", "登录成功", "cookie", str(account, "uid"));
    }

    /** The account's services shown on the desk, then recommended ones it has not ordered. */
    private Object userPlugins(Map<String, String> p, String pin) {
        int count = intParam(p, "reqCount", 1, 1000);
        List<Object> plugins = new ArrayList<>();
        for (String sid : orderedServices(pin)) {
            if (desk(pin, sid) == 1) plugins.add(item(services.get(sid), pin));
        }
        for (Map<String, Object> s : services.values()) {
            if (num(s, "isRecommend") == 1 && status(pin, str(s, "serviceId")) == 1) plugins.add(item(s, pin));
        }
        return ok("plugins", plugins.subList(0, Math.min(count, plugins.size())));
    }

    /** The shop's figures for type 1 (yesterday), 2 (week), 3 (month), with derived ratios. */
    private Object shopSales(Map<String, String> p, String pin) {
        Map<String, Object> s = (Map<String, Object>) sales.get(String.valueOf(intParam(p, "type", 1, 3)));
        double amount = dbl(s, "ordAmount"), orders = num(s, "ordQtty"), custs = num(s, "ordCustNum"), uv = num(s, "uv");
        return ok("data", map("avgCustOrdNum", round(ratio(orders, custs), 2), "avgCustPrice", round(ratio(amount, custs), 2),
                "avgOrdPrice", round(ratio(amount, orders), 2), "custRate", round(ratio(custs, uv), 4),
                "onlProNum", s.get("onlProNum"), "ordAmount", round(amount, 2), "ordCustNum", s.get("ordCustNum"),
                "ordProNum", s.get("ordProNum"), "ordQtty", s.get("ordQtty"), "ordRate", round(ratio(orders, uv), 4),
                "pv", String.valueOf(s.get("pv")), "uv", s.get("uv"), "visit", String.valueOf(s.get("visit"))));
    }

    /** Grants a bought service (status 3) a fresh authcode. */
    private Object toAuthorize(Map<String, String> p, String pin) {
        String sid = service(need(p, "serviceId"));
        if (status(pin, sid) != 3) throw new Fail(402, "服务未订购或已到期，不能授权");
        String code = newCode();
        authcodes.put(pin + "/" + sid, code);
        return ok("authcode", code, "returnUrl", returnUrl(sid));
    }

    /** 200 with authcode once authorized, 751 before; 300 with the pay page of an unpaid order. */
    private Object authorizeCheck(Map<String, String> p, String pin) {
        String sid = service(need(p, "serviceId"));
        switch (status(pin, sid)) {
            case 3: {
                String code = authcodes.get(pin + "/" + sid);
                if (code == null) return map("code", 751, "msg", "服务尚未授权");
                return ok("authcode", code, "returnUrl", returnUrl(sid));
            }
            case 4: {
                Map<String, Object> unpaid = null;
                for (Map<String, Object> o : orders) {
                    if (o.get("paidAt") == null && pin.equals(o.get("pin")) && sid.equals(o.get("serviceId"))) unpaid = o;
                }
                return map("code", 300, "msg", "订单尚未支付，请完成支付", "returnUrl", unpaid.get("payUrl"));
            }
            case 2: throw new Fail(402, "服务已到期，请续订");
            default: throw new Fail(402, "您尚未订购该服务");
        }
    }

    /** The seller's shop. */
    private Object sellerInfo(String pin) {
        Map<String, Object> d = new LinkedHashMap<>(shop);
        d.put("openTime", String.valueOf(millis(str(shop, "openTime"))));
        return ok("data", d);
    }

    /** Every service the account has ordered, with its status from the orders. */
    private Object bought(String pin) {
        List<Object> result = new ArrayList<>();
        for (String sid : orderedServices(pin)) result.add(item(services.get(sid), pin));
        return ok("result", result);
    }

    /** plugins=[{"pid":serviceId,"status":0|1}]: the show-on-desk flags of ordered services. */
    private Object displaySet(Map<String, String> p, String pin) {
        List<Object> list = jsonList(need(p, "plugins"));
        List<String> ordered = orderedServices(pin);
        for (Object o : list) {
            if (!(o instanceof Map) || !ordered.contains(str(o, "pid"))) throw new Fail(400, "服务未订购：" + (o instanceof Map ? str(o, "pid") : o));
            if (!(((Map<String, Object>) o).get("status") instanceof Long) || num(o, "status") < 0 || num(o, "status") > 1) throw new Fail(400, "显示状态错误");
        }
        for (Object o : list) desk.put(pin + "/" + str(o, "pid"), (int) num(o, "status"));
        return ok();
    }

    /** The market, filtered by cid, sorted by orderColumn/orderBy, paged. */
    private Object serviceList(Map<String, String> p, String pin, boolean byCid) {
        long cid = byCid ? category(need(p, "cid")) : 0;
        int size = intParam(p, "pageSize", 1, 100), page = intParam(p, "page", 1, 10000);
        String column = need(p, "orderColumn"), by = need(p, "orderBy");
        Comparator<Map<String, Object>> order;
        if (column.equals("monthPrice")) order = Comparator.comparingDouble(this::monthPrice);
        else if (column.equals("evaluationCount")) order = Comparator.comparingInt(s -> rating(str(s, "serviceId")));
        else if (column.equals("numOfUser")) order = Comparator.comparingLong(s -> users(str(s, "serviceId")));
        else throw new Fail(400, "排序字段错误");
        if (by.equals("desc")) order = order.reversed();
        else if (!by.equals("asc")) throw new Fail(400, "排序方式错误");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : services.values()) {
            if (cid == 0 || num(s, "cid") == cid) found.add(s);
        }
        found.sort(order.thenComparing(s -> str(s, "serviceId")));
        return ok("result", page(found, page, size, pin));
    }

    /** The comments of a service, newest first, paged. */
    private Object evaluations(Map<String, String> p) {
        String sid = service(need(p, "serviceId"));
        int size = intParam(p, "pageSize", 1, 100), page = intParam(p, "page", 1, 10000);
        List<Map<String, Object>> all = commentsOf(sid);
        int from = Math.min((page - 1) * size, all.size());
        return ok("evaluations", map("index", page, "model", all.subList(from, Math.min(from + size, all.size()))));
    }

    /** Stores a comment (scores 1-5) of an account that has paid for the service. */
    private Object submitComment(Map<String, String> p, String pin) {
        String sid = service(need(p, "serviceId"));
        int q = intParam(p, "serviceQuality", 0, 5), a = intParam(p, "serviceAttritude", 0, 5), d = intParam(p, "describeCorrespond", 0, 5);
        if (q == 0 || a == 0 || d == 0) throw new Fail(400, "请为服务打分");
        String content = need(p, "content").trim();
        if (content.isEmpty()) throw new Fail(400, "评论内容不能为空");
        if (content.length() > 500) throw new Fail(400, "评论内容不能超过500字");
        String itemCode = p.get("itemCode");
        if (itemCode != null && version(sid, itemCode) == null) throw new Fail(400, "服务版本不存在");
        int st = status(pin, sid);
        if (st != 3 && st != 2) throw new Fail(406, "订购该服务后才能评价");
        Map<String, Object> c = map("serviceId", sid, "evaluatorPin", pin, "content", content, "created", System.currentTimeMillis(),
                "serviceQuality", q, "serviceAttritude", a, "describeCorrespond", d, "id", nextComment++);
        if (itemCode != null) c.put("itemCode", itemCode);
        comments.add(c);
        return ok("msg", "评论成功");
    }

    /** Services whose name contains serviceName or whose provider contains fwsName, paged. */
    private Object search(Map<String, String> p, String pin) {
        String name = p.getOrDefault("serviceName", "").trim().toLowerCase();
        String fws = p.getOrDefault("fwsName", "").trim().toLowerCase();
        if (name.isEmpty() && fws.isEmpty()) throw new Fail(400, "请输入搜索关键字");
        long cid = p.containsKey("cid") ? category(p.get("cid")) : 0;
        int size = intParam(p, "pageSize", 1, 100), page = intParam(p, "page", 1, 10000);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : services.values()) {
            boolean hit = (!name.isEmpty() && str(s, "serviceName").toLowerCase().contains(name))
                    || (!fws.isEmpty() && str(s, "fwsName").toLowerCase().contains(fws));
            if (hit && (cid == 0 || num(s, "cid") == cid)) found.add(s);
        }
        found.sort(Comparator.comparingLong((Map<String, Object> s) -> users(str(s, "serviceId"))).reversed()
                .thenComparing(s -> str(s, "serviceId")));
        return ok("serviceInfo", map("index", page, "model", page(found, page, size, pin)));
    }

    /** Billing: records an unpaid order for a version and period and gives its pay page. */
    private Object orderSubmit(Map<String, String> p, String pin) {
        String sid = service(need(p, "serviceId"));
        Map<String, Object> v = version(sid, need(p, "itemCode"));
        if (v == null) throw new Fail(400, "服务版本不存在");
        long days;
        try {
            days = Long.parseLong(need(p, "serviceCycle"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "订购周期错误");
        }
        if (indexOf(numbers(str(v, "chargeDays")), days) < 0) throw new Fail(400, "订购周期错误");
        if (status(pin, sid) == 4) throw new Fail(409, "该服务有未支付的订单，请先完成支付");
        Map<String, Object> o = newOrder(pin, sid, need(p, "itemCode"), days, System.currentTimeMillis());
        return ok("msg", "下单成功", "result", map("orderId", o.get("orderId"), "payUrl", o.get("payUrl")));
    }

    /** Versions (itemCode, chargeDays, price in fen) and details with the supplier contact. */
    private Object detail(Map<String, String> p, String pin) {
        String sid = service(need(p, "serviceId"));
        Map<String, Object> s = services.get(sid);
        List<Object> versions = new ArrayList<>();
        for (Object o : (List<Object>) s.get("versions")) {
            versions.add(map("itemCode", serviceCode(sid) + "-" + num(o, "itemId"), "itemId", num(o, "itemId"),
                    "itemName", str(o, "itemName"), "serviceCode", serviceCode(sid), "serviceId", sid,
                    "chargeDays", str(o, "chargeDays"), "price", str(o, "price")));
        }
        return ok("versions", versions, "detail", map("serviceDetail", s.get("detail"), "fwsName", s.get("fwsName"),
                "fwsPhone", s.get("fwsPhone"), "fwsEmail", s.get("fwsEmail"), "introduce", s.get("introduce"),
                "returnUrl", returnUrl(sid), "serviceQuantity", String.valueOf(rating(sid)),
                "numOfUser", users(sid), "status", status(pin, sid)));
    }

    /** msgTypeList=[{"msgType":n,"isSubscribe":0|1,...}] sets the account's subscriptions. */
    private Object updateSubscriptions(Map<String, String> p, String pin) {
        List<Object> list = jsonList(need(p, "msgTypeList"));
        for (Object o : list) {
            if (!(o instanceof Map) || msgType(((Map<String, Object>) o).get("msgType")) == null) throw new Fail(400, "消息类型不存在");
            Object f = ((Map<String, Object>) o).get("isSubscribe");
            if (!(f instanceof Long) || (Long) f < 0 || (Long) f > 1) throw new Fail(400, "订阅状态错误");
        }
        for (Object o : list) subscribed.put(pin + "/" + num(o, "msgType"), (int) num(o, "isSubscribe"));
        return ok();
    }

    /** The number of system messages after datetime (none while 系统消息 is unsubscribed). */
    private Object sysMsgCount(Map<String, String> p, String pin) {
        return ok("msgCount", sysMessagesAfter(p, pin).size());
    }

    /** The system messages after datetime, newest first. */
    private Object sysMsgs(Map<String, String> p, String pin) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : sysMessagesAfter(p, pin)) {
            list.add(map("msgid", m.get("msgid"), "title", m.get("title"), "datetime", m.get("datetime"), "body", m.get("body")));
        }
        return ok("msgList", list);
    }

    /** The message types with the account's subscription flags. */
    private Object subscriptions(String pin) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : msgTypes) {
            list.add(map("msgType", t.get("msgType"), "name", t.get("name"), "isSubscribe", isSubscribed(pin, t)));
        }
        return ok("subscribeList", list);
    }

    // ---------------------------------------------------------------- state helpers

    private Map<String, Object> newOrder(String pin, String sid, String itemCode, long days, long created) {
        Map<String, Object> v = version(sid, itemCode);
        long[] cycles = numbers(str(v, "chargeDays")), prices = numbers(str(v, "price"));
        String id = "O" + nextOrder++;
        Map<String, Object> o = map("orderId", id, "pin", pin, "serviceId", sid, "itemCode", itemCode, "days", days,
                "price", prices[indexOf(cycles, days)], "created", created, "paidAt", null,
                "payUrl", SERVICES + "/pay?orderId=" + id);
        orders.add(o);
        desk.putIfAbsent(pin + "/" + sid, 1);
        return o;
    }

    private boolean markPaid(String orderId) {
        for (Map<String, Object> o : orders) {
            if (o.get("orderId").equals(orderId)) {
                if (o.get("paidAt") == null) o.put("paidAt", System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    /** When the account's paid orders of a service run out (0 if none); each one extends the last. */
    private long expiry(String pin, String sid) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (o.get("paidAt") != null && o.get("pin").equals(pin) && o.get("serviceId").equals(sid)) paid.add(o);
        }
        paid.sort(Comparator.comparingLong(o -> (Long) o.get("paidAt")));
        long end = 0;
        for (Map<String, Object> o : paid) end = Math.max(end, (Long) o.get("paidAt")) + (Long) o.get("days") * DAY;
        return end;
    }

    /** 3 bought and running, 4 ordered and not paid, 2 expired, 1 not ordered (or nobody signed in). */
    private int status(String pin, String sid) {
        if (pin == null) return 1;
        long end = expiry(pin, sid);
        if (end > System.currentTimeMillis()) return 3;
        for (Map<String, Object> o : orders) {
            if (o.get("paidAt") == null && o.get("pin").equals(pin) && o.get("serviceId").equals(sid)) return 4;
        }
        return end > 0 ? 2 : 1;
    }

    private List<String> orderedServices(String pin) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (o.get("pin").equals(pin) && !ids.contains(o.get("serviceId"))) ids.add(str(o, "serviceId"));
        }
        return ids;
    }

    private int desk(String pin, String sid) {
        return desk.getOrDefault(pin + "/" + sid, 0);
    }

    /** The seed's user count plus each account that has the service running now. */
    private long users(String sid) {
        long n = num(services.get(sid), "users");
        for (String pin : accounts.keySet()) {
            if (status(pin, sid) == 3) n++;
        }
        return n;
    }

    /** Stars: the mean of the three scores over the service's comments, rounded (0 without any). */
    private int rating(String sid) {
        double sum = 0;
        int n = 0;
        for (Map<String, Object> c : comments) {
            if (sid.equals(c.get("serviceId"))) {
                sum += (num(c, "serviceQuality") + num(c, "serviceAttritude") + num(c, "describeCorrespond")) / 3.0;
                n++;
            }
        }
        return n == 0 ? 0 : (int) Math.round(sum / n);
    }

    /** The lowest price in fen per 30 days over the service's versions. */
    private double monthPrice(Map<String, Object> s) {
        double min = Double.MAX_VALUE;
        for (double m : monthPrices(s)) min = Math.min(min, m);
        return min;
    }

    private List<Double> monthPrices(Map<String, Object> s) {
        List<Double> l = new ArrayList<>();
        for (Object v : (List<Object>) s.get("versions")) {
            long[] days = numbers(str(v, "chargeDays")), prices = numbers(str(v, "price"));
            for (int k = 0; k < Math.min(days.length, prices.length); k++) l.add(prices[k] * 30.0 / days[k]);
        }
        return l;
    }

    /** One service as the list endpoints give it. */
    private Map<String, Object> item(Map<String, Object> s, String pin) {
        String sid = str(s, "serviceId");
        double lo = Double.MAX_VALUE, hi = 0;
        for (double m : monthPrices(s)) {
            lo = Math.min(lo, m);
            hi = Math.max(hi, m);
        }
        long end = pin == null ? 0 : expiry(pin, sid);
        Map<String, Object> m = map("serviceId", sid, "serviceName", s.get("serviceName"), "serviceLogo",
                "http://content.example/img/service-" + sid + ".png", "cid", s.get("cid"), "evaluationCount", rating(sid),
                "fwsName", s.get("fwsName"), "introduce", s.get("introduce"), "numOfUser", users(sid),
                "priceSection", "[" + yuan(lo) + "," + yuan(hi) + "]", "returnUrl", returnUrl(sid),
                "status", status(pin, sid), "isshowdesk", pin == null ? 0 : desk(pin, sid), "apptype", s.get("apptype"),
                "isRecommend", s.get("isRecommend"),
                "expires_in", end == 0 ? "" : LocalDateTime.ofInstant(Instant.ofEpochMilli(end), ZoneId.systemDefault()).toLocalDate().toString());
        String itemCode = null;
        for (Map<String, Object> o : orders) {
            if (o.get("pin").equals(pin) && o.get("serviceId").equals(sid)) itemCode = str(o, "itemCode");
        }
        if (itemCode != null) m.put("itemCode", itemCode);
        return m;
    }

    private List<Object> page(List<Map<String, Object>> found, int page, int size, String pin) {
        List<Object> l = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(page * size, found.size()); k++) l.add(item(found.get(k), pin));
        return l;
    }

    private List<Map<String, Object>> commentsOf(String sid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (c.get("serviceId").equals(sid)) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.remove("serviceId");
                l.add(m);
            }
        }
        l.sort(Comparator.comparingLong((Map<String, Object> c) -> (Long) c.get("created"))
                .thenComparingLong(c -> (Long) c.get("id")).reversed());
        return l;
    }

    private List<Map<String, Object>> sysMessagesAfter(Map<String, String> p, String pin) {
        LocalDateTime after;
        try {
            after = LocalDateTime.parse(need(p, "datetime"), TIME);
        } catch (DateTimeParseException e) {
            throw new Fail(400, "时间格式错误");
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> t : msgTypes) {
            if ("系统消息".equals(t.get("name")) && isSubscribed(pin, t) == 0) return l;
        }
        for (Map<String, Object> m : sysMessages) {
            if (LocalDateTime.parse(str(m, "datetime"), TIME).isAfter(after)) l.add(m);
        }
        l.sort(Comparator.comparing((Map<String, Object> m) -> str(m, "datetime")).reversed());
        return l;
    }

    private int isSubscribed(String pin, Map<String, Object> type) {
        return subscribed.getOrDefault(pin + "/" + num(type, "msgType"), (int) num(type, "isSubscribe"));
    }

    private Map<String, Object> msgType(Object id) {
        for (Map<String, Object> t : msgTypes) {
            if (t.get("msgType").equals(id)) return t;
        }
        return null;
    }

    private Map<String, Object> version(String sid, String itemCode) {
        for (Object v : (List<Object>) services.get(sid).get("versions")) {
            if ((serviceCode(sid) + "-" + num(v, "itemId")).equals(itemCode)) return (Map<String, Object>) v;
        }
        return null;
    }

    private String service(String sid) {
        if (!services.containsKey(sid)) throw new Fail(404, "服务不存在");
        return sid;
    }

    private long category(String cid) {
        try {
            long c = Long.parseLong(cid);
            if (categories.contains(c)) return c;
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new Fail(400, "服务类目不存在");
    }

    private static String signedIn(String pin) {
        if (pin == null) throw new Fail(403, "用户未登录，请重新登录");
        return pin;
    }

    private String apkName() {
        return "JDMBP-" + latest.get("version") + ".apk";
    }

    private static String serviceCode(String sid) {
        return "FW_" + sid;
    }

    private static String returnUrl(String sid) {
        return SERVICES + "/app/" + sid;
    }

    private String newCode() {
        return String.format("%016x", random.nextLong());
    }

    // ---------------------------------------------------------------- small utilities

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("code", 200, "msg", "success");
        m.putAll(map(kv));
        return m;
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数" + name);
        return v;
    }

    private static int intParam(Map<String, String> p, String name, int min, int max) {
        try {
            int v = Integer.parseInt(need(p, name).trim());
            if (v >= min && v <= max) return v;
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new Fail(400, "参数" + name + "错误");
    }

    private static List<Object> jsonList(String text) {
        try {
            return (List<Object>) Json.parse(text);
        } catch (RuntimeException e) {
            throw new Fail(400, "数据格式错误");
        }
    }

    private static String str(Object m, String k) {
        Object v = ((Map<String, Object>) m).get(k);
        return v == null ? null : v.toString();
    }

    private static long num(Object m, String k) {
        return ((Number) ((Map<String, Object>) m).get(k)).longValue();
    }

    private static double dbl(Object m, String k) {
        return ((Number) ((Map<String, Object>) m).get(k)).doubleValue();
    }

    private static long[] numbers(String bracketed) {
        String[] parts = bracketed.replace("[", "").replace("]", "").split(",");
        long[] l = new long[parts.length];
        for (int k = 0; k < parts.length; k++) l[k] = Long.parseLong(parts[k].trim());
        return l;
    }

    private static int indexOf(long[] a, long v) {
        for (int k = 0; k < a.length; k++) {
            if (a[k] == v) return k;
        }
        return -1;
    }

    private static double ratio(double a, double b) {
        return b == 0 ? 0 : a / b;
    }

    private static double round(double v, int places) {
        return BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Fen per month as yuan without trailing zeros: 1990.0 gives "19.9". */
    private static String yuan(double fen) {
        return BigDecimal.valueOf(fen / 100).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long u = k < x.length ? Long.parseLong(x[k]) : 0, v = k < y.length ? Long.parseLong(y[k]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update package: a small zip (an .apk is one) naming the version. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in-update.txt"));
            zip.write(("JDMBP update " + latest.get("version") + "\n" + latest.get("notes")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
