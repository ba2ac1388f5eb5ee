// Stands in for the app's backend API (the server behind app.api.ApiService: initApp, targets,
// session, report), which cannot be had. A plain HTTP server on this machine's loopback that works
// from its own data file (stubs/api/data.json): it issues tokens, hands out the categories and
// servers of the data, opens sessions with the OpenVPN config of the chosen server, records the
// connected and closed reports and keeps the problem reports in memory.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA = "stubs/api/data.json";

    /** A session opened by action=start, with what the connected and closed reports said. */
    public static final class Session {
        public final String id;
        public final String mode;
        public final List<Integer> sids;
        public final String carrier;
        public final String countryIso;
        public final String lang;
        public boolean connected;
        public long connectDelay;
        public int connectSid;
        public boolean closed;
        public long rx;
        public long tx;
        public boolean suppressed;

        Session(String id, String mode, List<Integer> sids, String carrier, String countryIso, String lang) {
            this.id = id;
            this.mode = mode;
            this.sids = sids;
            this.carrier = carrier;
            this.countryIso = countryIso;
            this.lang = lang;
        }

        /** The server the session is counted against: the one reported connected, else the first offered. */
        int serverSid() {
            return connected && connectSid != 0 ? connectSid : sids.get(0);
        }
    }

    /** A problem report as it arrived. */
    public static final class Report {
        public final String token;
        public final String contentType;
        public final String body;

        Report(String token, String contentType, String body) {
            this.token = token;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final int requestedPort;
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    /** port 0 picks a free port (see getPort()). */
    public ApiServer(int port, Path dataFile) throws IOException {
        this.requestedPort = port;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public ApiServer(int port) throws IOException {
        this(port, Paths.get(DEFAULT_DATA));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("api.port", DEFAULT_PORT);
        String file = args.length > 1 ? args[1] : System.getProperty("api.data", DEFAULT_DATA);
        ApiServer api = new ApiServer(port, Paths.get(file));
        api.start();
        System.out.println("API server listening on " + api.getBaseUrl() + " with " + file);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's RequestFactory takes. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Session> getSessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized Set<String> getTokens() {
        return new HashSet<>(tokens.keySet());
    }

    /** Forgets every issued token, as a server restart would; the next calls get 401. */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(ex.getRequestMethod())) {
                fail(ex, 405, "POST only");
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if ("/initApp".equals(path)) {
                initApp(ex, form(body));
                return;
            }
            String token = ex.getRequestHeaders().getFirst("token");
            boolean known;
            synchronized (this) {
                known = token != null && tokens.containsKey(token);
            }
            if (!known) {
                fail(ex, 401, "unknown token");
                return;
            }
            switch (path) {
                case "/targets":
                    targets(ex, form(body));
                    break;
                case "/session":
                    session(ex, form(body));
                    break;
                case "/report":
                    synchronized (this) {
                        reports.add(new Report(token, contentType, body));
                    }
                    ok(ex, JsonNull.INSTANCE);
                    break;
                default:
                    fail(ex, 404, "no such call: " + path);
            }
        } catch (RuntimeException e) {
            // a missing or malformed field
            fail(ex, 400, "bad request: " + e);
        } finally {
            ex.close();
        }
    }

    private void initApp(HttpExchange ex, Map<String, String> form) throws IOException {
        String packageName = ex.getRequestHeaders().getFirst("package_name");
        if (packageName == null || packageName.isEmpty()) {
            fail(ex, 400, "package_name missing");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            tokens.put(token, form);
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.add("configs", data.get("configs"));
        out.add("version", data.get("version"));
        ok(ex, out);
    }

    private void targets(HttpExchange ex, Map<String, String> form) throws IOException {
        if (!"list".equals(form.get("action"))) {
            fail(ex, 400, "unknown targets action: " + form.get("action"));
            return;
        }
        JsonArray cats = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            JsonObject outCat = new JsonObject();
            for (String key : new String[]{"catId", "title", "type", "icon", "limits", "opened"}) {
                outCat.add(key, cat.has(key) ? cat.get(key) : JsonNull.INSTANCE);
            }
            JsonArray servers = new JsonArray();
            for (JsonElement s : cat.getAsJsonArray("servers")) {
                JsonObject srv = s.getAsJsonObject();
                JsonObject outSrv = new JsonObject();
                for (String key : new String[]{"sid", "name", "ip", "state", "costType", "is_full", "location"}) {
                    outSrv.add(key, srv.get(key));
                }
                outSrv.addProperty("usage", load(srv));
                servers.add(outSrv);
            }
            outCat.add("servers", servers);
            cats.add(outCat);
        }
        JsonObject out = new JsonObject();
        out.add("targets", cats);
        ok(ex, out);
    }

    private void session(HttpExchange ex, Map<String, String> form) throws IOException {
        String action = String.valueOf(form.get("action"));
        switch (action) {
            case "start":
                startSession(ex, form);
                return;
            case "connected":
            case "closed":
                synchronized (this) {
                    Session s = sessions.get(form.get("sessionId"));
                    if (s == null) {
                        fail(ex, 404, "unknown session: " + form.get("sessionId"));
                        return;
                    }
                    if (action.equals("connected")) {
                        s.connected = true;
                        s.connectDelay = Long.parseLong(form.get("connect.delay"));
                        s.connectSid = Integer.parseInt(form.get("connect.sid"));
                    } else {
                        s.closed = true;
                        s.rx = Long.parseLong(form.get("close.usage.rx"));
                        s.tx = Long.parseLong(form.get("close.usage.tx"));
                        s.suppressed = Boolean.parseBoolean(form.get("close.suppressed"));
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("sessionId", form.get("sessionId"));
                ok(ex, out);
                return;
            default:
                fail(ex, 400, "unknown session action: " + action);
        }
    }

    private void startSession(HttpExchange ex, Map<String, String> form) throws IOException {
        String mode = String.valueOf(form.get("target.type"));
        List<JsonObject> chosen = new ArrayList<>();
        if (mode.equals("direct")) {
            int sid = Integer.parseInt(form.get("target.sid"));
            JsonObject srv = findServer(sid);
            if (srv == null) {
                fail(ex, 404, "unknown server: " + sid);
                return;
            }
            if (!"enabled".equals(srv.get("state").getAsString())) {
                fail(ex, 409, "server is under maintenance");
                return;
            }
            if (srv.get("is_full").getAsBoolean()) {
                fail(ex, 409, "server is full");
                return;
            }
            if ("premium".equals(srv.get("costType").getAsString())) {
                fail(ex, 403, "premium server");
                return;
            }
            chosen.add(srv);
        } else if (mode.equals("auto")) {
            // The least used free servers that can take a session, at most two.
            for (JsonElement c : data.getAsJsonArray("categories")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("servers")) {
                    JsonObject srv = s.getAsJsonObject();
                    if ("enabled".equals(srv.get("state").getAsString()) && !srv.get("is_full").getAsBoolean()
                            && "free".equals(srv.get("costType").getAsString())) {
                        chosen.add(srv);
                    }
                }
            }
            chosen.sort(Comparator.comparingInt(this::load));
            if (chosen.size() > 2) {
                chosen = new ArrayList<>(chosen.subList(0, 2));
            }
            if (chosen.isEmpty()) {
                fail(ex, 503, "no server available");
                return;
            }
        } else {
            fail(ex, 400, "unknown target.type: " + mode);
            return;
        }

        List<Integer> sids = new ArrayList<>();
        JsonArray targets = new JsonArray();
        for (JsonObject srv : chosen) {
            sids.add(srv.get("sid").getAsInt());
            JsonObject item = new JsonObject();
            item.add("sid", srv.get("sid"));
            item.addProperty("config", openVpnConfig(srv));
            item.add("location", srv.get("location"));
            targets.add(item);
        }
        String id = UUID.randomUUID().toString();
        synchronized (this) {
            sessions.put(id, new Session(id, mode, sids, form.get("carrier"), form.get("countryISO"), form.get("lang")));
        }
        JsonObject out = new JsonObject();
        out.addProperty("sessionId", id);
        out.add("targets", targets);
        ok(ex, out);
    }

    /** The server's load: its usage in the data plus one per open session on it, at most 100. */
    private synchronized int load(JsonObject srv) {
        int sid = srv.get("sid").getAsInt();
        int open = 0;
        for (Session s : sessions.values()) {
            if (!s.closed && s.serverSid() == sid) {
                open++;
            }
        }
        return Math.min(100, srv.get("usage").getAsInt() + open);
    }

    private JsonObject findServer(int sid) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("servers")) {
                if (s.getAsJsonObject().get("sid").getAsInt() == sid) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String openVpnConfig(JsonObject srv) {
        JsonObject vpn = srv.getAsJsonObject("openvpn");
        StringBuilder b = new StringBuilder();
        b.append("client\n");
        b.append("dev tun\n");
        b.append("proto ").append(vpn.get("proto").getAsString()).append('\n');
        b.append("remote ").append(srv.get("ip").getAsString()).append(' ').append(vpn.get("port").getAsInt()).append('\n');
        b.append("nobind\n");
        b.append("persist-key\n");
        b.append("persist-tun\n");
        b.append("cipher ").append(vpn.get("cipher").getAsString()).append('\n');
        if (vpn.has("auth_user_pass") && vpn.get("auth_user_pass").getAsBoolean()) {
            b.append("auth-user-pass\n");
        }
        b.append("verb 3\n");
        return b.toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        if (body.isEmpty()) {
            return out;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private void ok(HttpExchange ex, JsonElement payload) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("msg", "");
        env.addProperty("code", 0);
        env.addProperty("success", true);
        env.add("data", payload);
        send(ex, 200, env);
    }

    private void fail(HttpExchange ex, int status, String msg) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("msg", msg);
        env.addProperty("code", status);
        env.addProperty("success", false);
        env.add("data", JsonNull.INSTANCE);
        send(ex, status, env);
    }

    private void send(HttpExchange ex, int status, JsonObject env) throws IOException {
        byte[] bytes = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
