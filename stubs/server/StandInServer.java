package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Stand-in for the app's backend (the gateway with its tng-boot services, the OAuth server, the
 * message/details H5 hosts and the download host), which can't be had. It is a small working
 * replacement in plain Java (the JDK's com.sun.net.httpserver + Gson), no Android classes:
 * run alone with {@link #main} (prints its base URL; optional port argument), or in-process from
 * tests and the start command: {@code StandInServer s = StandInServer.start(); s.baseUrl(); s.stop();}
 * (bound to 127.0.0.1, port 0).
 * <p>
 * The app reaches it through its "domain" setting (lib/base/user/DomainUrlUtil):
 * {@link #domainEntries()} gives the name -> URL entries to write (plus SUCCESS=Y); gateway = base URL,
 * so BASE_URL = base+"/tng-boot/md/emsg/", BASE_URL_V2 = base+"/zqt/", BASE_URL_OTHER = base+"/";
 * message.app, gov.auth, details.app, api.efs = base + "/message-app", "/gov-auth", "/details-app",
 * "/api-efs". Routes are by path; a path that got the BASE_URL prefix twice
 * (/tng-boot/md/emsg/tng-boot/md/emsg/...) is served as the single one.
 * <p>
 * State lives in memory as a Gson tree loaded from ONE seed file, server/seed.json (stubs/server,
 * on the class path; "{base}" in it becomes the base URL). Tables (JSON arrays of rows, field names
 * as the app's beans read them): units, departments, users, appCategories, apps, myApps, todos,
 * msgTypes, pushApps, messages, pins, outerContacts, companies, linkCategories, linkMen,
 * enterprises, markCategories, followCategories, marks, h5Packages; objects: pages, appVersion, sysConfig.
 * <p>
 * Replies use the envelope RspModel reads: {"status":200,"msg":"...","data":...}; business errors are
 * HTTP 200 with {"status":500,"msg":"<中文>"}. Protected routes need "Authorization: Bearer <token>"
 * of a live token (login issues it); otherwise HTTP 401 as a Spring OAuth gateway answers
 * ({"error":"invalid_token",...}).
 * <p>
 * The API is split into parts, one class each, listed in {@link #PARTS}. A part implements
 * {@link Part} and registers its routes with {@link #route}/{@link #openRoute}. Handlers run one at
 * a time (under this server's lock), so they read and change the state without further locking.
 */
public final class StandInServer {

    /** The parts of the API. To add a part: write a class implementing Part and list it here. */
    private static final List<Supplier<Part>> PARTS = List.of(
            AccountApi::new,
            UpdateApi::new,
            PageApi::new,
            ChatApi::new,
            CompanyApi::new,
            ContactApi::new,
            ChooserApi::new,
            ContainerApi::new,
            HomeApi::new,
            SettingApi::new);

    /** One part of the API: registers its routes on the server. */
    public interface Part {
        void register(StandInServer server);
    }

    /** Answers one request. */
    @FunctionalInterface
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final String EMSG = "/tng-boot/md/emsg";

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JsonObject db;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        db = JsonParser.parseString(readSeed().replace("{base}", baseUrl)).getAsJsonObject();
        for (Supplier<Part> part : PARTS) {
            part.get().register(this);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StandInServer start() {
        return start(0);
    }

    /** Starts a server on 127.0.0.1 and the given port (0 = a free one). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
    }

    /** Runs the server alone: {@code java server.StandInServer [port]}; prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.verbose = true;
        System.out.println(s.baseUrl());
        s.domainEntries().forEach((k, v) -> System.out.println("  domain " + k + " = " + v));
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:PORT (no trailing slash). */
    public String baseUrl() {
        return baseUrl;
    }

    /** Prints every request on the console (main turns it on). */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** The "domain" preference entries (name -> URL, no trailing slash) that point the app here. */
    public Map<String, String> domainEntries() {
        return domainEntries(baseUrl);
    }

    /** The "domain" preference entries for a server at baseUrl. Write them with SUCCESS=Y. */
    public static Map<String, String> domainEntries(String baseUrl) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("gateway", baseUrl);
        m.put("message.app", baseUrl + "/message-app");
        m.put("gov.auth", baseUrl + "/gov-auth");
        m.put("details.app", baseUrl + "/details-app");
        m.put("api.efs", baseUrl + "/api-efs");
        return m;
    }

    // ---------------------------------------------------------------- routes

    /** A route that needs a live Bearer token. Path segments "{name}" bind, a last "*" takes the rest. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route open to anyone (login, downloads, pages). */
    public void openRoute(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    /** Requests being answered right now (tests wait for the app's calls to settle). */
    public int inFlight() {
        return inFlight.get();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            reply(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void reply(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getRawPath();
        while (path.startsWith(EMSG + EMSG + "/")) {
            path = path.substring(EMSG.length());
        }
        try {
            Req req = new Req(ex, path);
            reply = answer(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, error("Internal Server Error", String.valueOf(e)));
        }
        if (verbose || reply.http == 404) {
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.http);
        }
        byte[] body = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.http, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized Reply answer(Req req) throws Exception {
        for (Route r : routes) {
            Map<String, String> vars = r.match(req.method, req.path);
            if (vars == null) {
                continue;
            }
            req.vars = vars;
            if (!r.open) {
                String auth = req.header("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                    return Reply.json(401, error("unauthorized", "Full authentication is required to access this resource"));
                }
                String token = auth.substring(7).trim();
                Session session = tokens.get(token);
                if (session == null) {
                    return Reply.json(401, error("invalid_token", "Invalid access token: " + token));
                }
                req.token = token;
                req.user = find("users", "userId", session.userId);
            }
            return r.handler.handle(req);
        }
        JsonObject nf = error("Not Found", "No message available");
        nf.addProperty("status", 404);
        nf.addProperty("path", req.path);
        return Reply.json(404, nf);
    }

    private static JsonObject error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    // ---------------------------------------------------------------- tokens

    /** Issues a new token for the user (login does this; tests may too). */
    public synchronized String issueToken(String userId, String clientId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Session(userId, clientId));
        return token;
    }

    /** Revokes a token: requests with it then get 401 invalid_token. */
    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** Revokes every token of the user. */
    public synchronized void revokeTokensOf(String userId) {
        tokens.values().removeIf(s -> s.userId.equals(userId));
    }

    /** The user id of a live token, or null. */
    public synchronized String tokenUser(String token) {
        Session s = token == null ? null : tokens.get(token);
        return s == null ? null : s.userId;
    }

    /** The client id the token was issued to, or null. */
    public synchronized String tokenClient(String token) {
        Session s = token == null ? null : tokens.get(token);
        return s == null ? null : s.clientId;
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a new 6-digit code for the phone, keeps it and prints it on the console. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when code is the code kept for the phone; a matching code is used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- state

    /** The whole state (the seed as changed since). Change it only in handlers or under this lock. */
    public JsonObject db() {
        return db;
    }

    /** A table of the state (created empty if the seed has none). */
    public synchronized JsonArray table(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The rows of a table that pass the test, in table order (live objects). */
    public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first row whose field equals value (as a string), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : rows(table, r -> true)) {
            if (value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** Removes the rows that pass the test; returns how many. */
    public synchronized int remove(String table, Predicate<JsonObject> test) {
        JsonArray t = table(table);
        int n = 0;
        for (int i = t.size() - 1; i >= 0; i--) {
            if (t.get(i).isJsonObject() && test.test(t.get(i).getAsJsonObject())) {
                t.remove(i);
                n++;
            }
        }
        return n;
    }

    /** A new id "prefix<n>" not used in the table's "id" field. */
    public synchronized String newId(String table, String prefix) {
        int n = table(table).size() + 1;
        while (find(table, "id", prefix + n) != null) {
            n++;
        }
        return prefix + n;
    }

    public synchronized JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    /** A field as a string (numbers and booleans as text), or null when absent or null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    /** A copy of the row with only the named fields (absent ones left out). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                o.add(f, row.get(f).deepCopy());
            }
        }
        return o;
    }

    // ---------------------------------------------------------------- paging

    /** One page (pageNum from 1; 0 or less counts as 1) of the items. */
    public static List<JsonElement> page(List<? extends JsonElement> all, int pageNum, int pageSize) {
        int p = Math.max(pageNum, 1);
        int size = Math.max(pageSize, 1);
        int from = Math.min((p - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    /** A page in the PageDataTObject shape: itemList, recordCount, curPage, pageCount. */
    public static JsonObject pageData(List<? extends JsonElement> all, int pageNum, int pageSize) {
        JsonObject o = new JsonObject();
        o.add("itemList", toArray(page(all, pageNum, pageSize)));
        o.addProperty("recordCount", all.size());
        o.addProperty("curPage", Math.max(pageNum, 1));
        o.addProperty("pageCount", pages(all.size(), pageSize));
        return o;
    }

    /** A page in the TPageData shape: itemList, totalNum, pageNo, totalPage. */
    public static JsonObject tPageData(List<? extends JsonElement> all, int pageNo, int pageSize) {
        JsonObject o = new JsonObject();
        o.add("itemList", toArray(page(all, pageNo, pageSize)));
        o.addProperty("totalNum", all.size());
        o.addProperty("pageNo", Math.max(pageNo, 1));
        o.addProperty("totalPage", pages(all.size(), pageSize));
        return o;
    }

    private static int pages(int count, int pageSize) {
        int size = Math.max(pageSize, 1);
        return (count + size - 1) / size;
    }

    public static JsonArray toArray(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    // ---------------------------------------------------------------- seed

    private static String readSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Path file = Paths.get("stubs", "server", "seed.json");
        if (Files.exists(file)) {
            return Files.readString(file, StandardCharsets.UTF_8);
        }
        throw new IOException("server/seed.json is neither on the class path nor at " + file.toAbsolutePath());
    }

    // ---------------------------------------------------------------- request, reply

    /** One request. */
    public static final class Req {
        public final String method;
        /** The path, URL-encoded as sent, without the doubled BASE_URL prefix. */
        public final String path;
        private final HttpExchange ex;
        private final Map<String, String> query = new HashMap<>();
        private final String body;
        private Map<String, String> vars = Collections.emptyMap();
        private JsonObject user;
        private String token;

        Req(HttpExchange ex, String path) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = path;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.putIfAbsent(k, v);
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
        }

        /** A query parameter (decoded), or null when absent. */
        public String query(String name) {
            return query.get(name);
        }

        /** A query parameter as an int, or def when absent or not a number. */
        public int queryInt(String name, int def) {
            try {
                return Integer.parseInt(query.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** A path variable ("{name}" in the route; "*" = the rest of the path), decoded. */
        public String var(String name) {
            return vars.get(name);
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String body() {
            return body;
        }

        /** The body as a JSON object (empty object when there is none). */
        public JsonObject json() {
            JsonElement e = jsonBody();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The body as JSON (JsonNull when there is none). */
        public JsonElement jsonBody() {
            if (body.isBlank()) {
                return JsonNull.INSTANCE;
            }
            return JsonParser.parseString(body);
        }

        /** The body mapped by Gson onto a class. */
        public <T> T body(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        /** A form field of an application/x-www-form-urlencoded body, or null. */
        public String form(String name) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) {
                    return decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        /** The logged-in user's row (live) on a protected route; null on an open one. */
        public JsonObject user() {
            return user;
        }

        public String userId() {
            return str(user, "userId");
        }

        /** The Bearer token on a protected route. */
        public String token() {
            return token;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** One reply: HTTP status, content type, bytes. */
    public static final class Reply {
        final int http;
        final String contentType;
        final byte[] body;

        private Reply(int http, String contentType, byte[] body) {
            this.http = http;
            this.contentType = contentType;
            this.body = body;
        }

        /** {"status":200,"msg":"操作成功","data":data} (data: a JsonElement or any object Gson maps). */
        public static Reply ok(Object data) {
            return ok(data, "操作成功");
        }

        /** {"status":200,"msg":msg,"data":data}. */
        public static Reply ok(Object data, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.addProperty("msg", msg);
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return json(200, o);
        }

        /** {"status":200,"msg":msg} without data (RetrofitCallBack needs a non-empty msg then). */
        public static Reply msg(String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.addProperty("msg", msg);
            return json(200, o);
        }

        /** A business error: HTTP 200, {"status":500,"msg":msg}; the app shows msg. */
        public static Reply fail(String msg) {
            return fail(500, msg);
        }

        public static Reply fail(int status, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("msg", msg);
            return json(200, o);
        }

        /** Any JSON body with any HTTP status (no envelope). */
        public static Reply json(int http, Object body) {
            String text = body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body);
            return new Reply(http, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(int http, String contentType, byte[] body) {
            return new Reply(http, contentType, body);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain;charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Session {
        final String userId;
        final String clientId;

        Session(String userId, String clientId) {
            this.userId = userId;
            this.clientId = clientId;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method.toUpperCase();
            this.segments = path.replaceAll("^/+", "").split("/");
            this.open = open;
            this.handler = handler;
        }

        /** The bound variables when method and path match, else null. */
        Map<String, String> match(String reqMethod, String path) {
            if (!method.equals(reqMethod)) {
                return null;
            }
            String[] parts = path.replaceAll("^/+", "").split("/", -1);
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String seg = segments[i];
                if (seg.equals("*") && i == segments.length - 1) {
                    if (parts.length < i) {
                        return null;
                    }
                    StringBuilder rest = new StringBuilder();
                    for (int j = i; j < parts.length; j++) {
                        rest.append(j > i ? "/" : "").append(parts[j]);
                    }
                    vars.put("*", URLDecoder.decode(rest.toString(), StandardCharsets.UTF_8));
                    return vars;
                }
                if (i >= parts.length) {
                    return null;
                }
                if (seg.startsWith("{") && seg.endsWith("}")) {
                    vars.put(seg.substring(1, seg.length() - 1), URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
                } else if (!seg.equals(parts[i])) {
                    return null;
                }
            }
            return parts.length == segments.length ? vars : null;
        }
    }
}
