package com.selmetor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: one HTTPS server on 127.0.0.1:443 that answers every
 * host the app names (a hosts file given to the JVM points them here). It starts from the records in
 * stubs/backend/data.json, computes each reply from them and the request, and keeps what the calls send.
 * The routes live in the *Routes classes beside this one.
 */
public final class Backend implements AutoCloseable {

    /** A request as the routes see it: parameters from query, form, JSON and multipart alike. */
    public static final class Req {
        public String method, host, path, body = "", auth = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final List<String> args = new ArrayList<>();
        public JsonElement json;

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The token after "token=" or "Bearer ". */
        public String token() {
            int i = auth.indexOf("token=");
            if (i >= 0) return auth.substring(i + 6).trim();
            return auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        }
    }

    /** A reply: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public interface Route {
        Object handle(Req r) throws Exception;
    }

    private static final class Entry {
        final String method, host;
        final Pattern path;
        final Route route;

        Entry(String method, String host, Pattern path, Route route) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.route = route;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public JsonObject db;
    private final String dataFile;
    private final List<Entry> routes = new ArrayList<>();
    private final HttpsServer server;

    public Backend(String dataFile, String keystore, int port) throws Exception {
        this.dataFile = dataFile;
        reload();
        AuthRoutes.register(this);
        AttendanceRoutes.register(this);
        CaseRoutes.register(this);
        DetailRoutes.register(this);
        DocumentRoutes.register(this);
        SignRoutes.register(this);
        BankRoutes.register(this);
        ShipmentRoutes.register(this);
        ProfileRoutes.register(this);
        route("GET", "*", "/files/*", r -> files.containsKey(r.args.get(0))
                ? bytes(r.path.endsWith(".pdf") ? "application/pdf" : "image/jpeg", files.get(r.args.get(0)))
                : json(404, fail(404, "No such file")));
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::serve);
        server.start();
    }

    /** Goes back to the records of the data file. */
    public void reload() throws Exception {
        db = JsonParser.parseString(days(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)))
                .getAsJsonObject();
        files.clear();
    }

    /** Registers a route; {@code path} may hold {} for one path segment, * for the rest; host "*" is any. */
    public void route(String method, String host, String path, Route route) {
        String re = Pattern.quote(path).replace("*", "\\E(.*)\\Q").replace("{}", "\\E([^/]*)\\Q");
        routes.add(new Entry(method, host, Pattern.compile(re), route));
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            Req r = read(ex);
            reply = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, fail(500, String.valueOf(e)));
        }
        try {
            ex.getResponseHeaders().add("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (Exception e) {
            ex.close();
        }
    }

    Reply dispatch(Req r) throws Exception {
        for (Entry e : routes) {
            if (!e.method.equals(r.method) || !(e.host.equals("*") || e.host.equals(r.host))) continue;
            Matcher m = e.path.matcher(r.path);
            if (!m.matches()) continue;
            for (int i = 1; i <= m.groupCount(); i++) r.args.add(m.group(i));
            Object out = e.route.handle(r);
            return out instanceof Reply ? (Reply) out : json(200, out);
        }
        return json(404, fail(404, "No route for " + r.method + " " + r.host + r.path));
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        r.path = ex.getRequestURI().getRawPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.auth = auth == null ? "" : auth;
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        byte[] raw = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        r.body = new String(raw, StandardCharsets.UTF_8);
        String trimmed = r.body.trim();
        if (trimmed.startsWith("--") || type.startsWith("multipart/")) {
            parseMultipart(raw, r);
        } else if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            r.json = JsonParser.parseString(trimmed);
            if (r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey().trim(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseQuery(r.body, r.params);
        }
        return r;
    }

    private static void parseQuery(String q, Map<String, String> into) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] raw, Req r) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) r.files.put(name.group(1), bytes);
            else r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The data file writes dates as {today}, {today-3} or {today+5}: days from the day the stand-in starts. */
    static String days(String text) {
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            long shift = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
            m.appendReplacement(out, LocalDate.now().plusDays(shift).toString());
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- helpers for the routes ----

    public static Reply json(int status, Object body) {
        String text = body instanceof String ? (String) body : GSON.toJson(body);
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    /** The sales envelope: success, error_code 0, info, data. */
    public static JsonObject ok(String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("error_code", 0);
        o.addProperty("info", info);
        o.addProperty("message", info);
        o.addProperty("response_code", 0);
        if (data != null) o.add("data", data);
        return o;
    }

    public static JsonObject fail(int code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error_code", code);
        o.addProperty("info", info);
        o.addProperty("message", info);
        o.addProperty("response_code", code);
        return o;
    }

    /** The refusal the app handles for an unknown token. */
    public static Reply refused() {
        return json(401, fail(401, "Invalid token"));
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first record of the table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The sales user that the request's session token names, or null. */
    public JsonObject user(Req r) {
        JsonObject session = find("sessions", "token", r.token());
        return session == null ? null : find("users", "subuser_id", session.get("subuser_id").getAsString());
    }

    /** Keeps an uploaded file and returns the URL that serves it. */
    public String keepFile(String name, byte[] data) {
        String stored = UUID.randomUUID().toString().substring(0, 8) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, data);
        return "https://www.salesapp.example/files/" + stored;
    }

    final Map<String, byte[]> files = new LinkedHashMap<>();

    public static String jwt(JsonObject payload) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Starts the stand-in: args data.json keystore.p12 [port]. */
    public static void main(String[] args) throws Exception {
        new Backend(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 443);
        System.out.println("backend stand-in listening on 127.0.0.1");
    }
}
