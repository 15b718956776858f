/*
 * Stand-in for the app's HTTP server (which cannot be had). A small server on 127.0.0.1 that keeps
 * its data in memory and serves, under one base URL: the API host <base>/api/<version>/...,
 * the file host <base>/files/file/{id}[/thumb], the doctor-platform image host <base>/yd/{path}
 * and the update info /update/{name}.json. Bodies are JSON, form fields, a JSON array of items,
 * multipart or raw bytes; the session token comes as "Authorization: Bearer <token>".
 * Errors are {"code": int, "message": "..."}; 20004 tells the app that its token is invalid.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** An error answer: HTTP status plus the {code, message} body. */
    static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer (file bytes). */
    static final class Bytes {
        final byte[] data;
        final String mime;

        Bytes(byte[] data, String mime) {
            this.data = data;
            this.mime = mime;
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name, filename, mime;
        byte[] data;
    }

    /** One request: route arguments, query, body, the signed-in user. */
    static final class Call {
        String method;
        final List<String> args = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, Part> parts = new HashMap<>();
        JsonElement body;
        byte[] raw = new byte[0];
        String mime;
        JsonObject user;

        String arg(int i) {
            return args.get(i);
        }

        String uid() {
            return user.get("id").getAsString();
        }

        /** A query value or body field as text, null when absent. */
        String getString(String key) {
            if (query.containsKey(key)) {
                return query.get(key);
            }
            JsonElement e = body != null && body.isJsonObject() ? body.getAsJsonObject().get(key) : null;
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String getString(String key, String dflt) {
            String v = getString(key);
            return v == null ? dflt : v;
        }

        int getInt(String key, int dflt) {
            String v = getString(key);
            try {
                return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        long getLong(String key, long dflt) {
            String v = getString(key);
            try {
                return v == null || v.isEmpty() ? dflt : Long.parseLong(v);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        boolean getBoolean(String key) {
            return "true".equalsIgnoreCase(getString(key)) || "1".equals(getString(key));
        }

        /** A body field that holds JSON (an object or array, possibly sent as text). */
        JsonElement json(String key) {
            String v = getString(key);
            return v == null ? JsonNull.INSTANCE : JsonParser.parseString(v);
        }

        /** The list body (addItem): a JSON array. */
        JsonArray items() {
            return body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        }

        /** Copies the named fields that were sent (body or query) into the object. */
        JsonObject copy(JsonObject into, String... keys) {
            for (String k : keys) {
                JsonElement e = body != null && body.isJsonObject() ? body.getAsJsonObject().get(k) : null;
                if (e == null && query.containsKey(k)) {
                    e = new JsonPrimitive(query.get(k));
                }
                if (e != null) {
                    into.add(k, e);
                }
            }
            return into;
        }
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final Set<String> OPEN = new HashSet<>();
    private static HttpServer server;
    private static ExecutorService pool;
    static Store store = new Store();

    static void on(String route, Handler h) {
        ROUTES.put(route, h);
    }

    /** A route that needs no session token. */
    static void open(String route, Handler h) {
        ROUTES.put(route, h);
        OPEN.add(route);
    }

    static {
        AccountApi.register();
        RecordApi.register();
        StoreApi.register();
        CommunityApi.register();
    }

    /** Starts the server on 127.0.0.1 with fresh seed data; port 0 picks a free one. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::serve);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("server stand-in on http://127.0.0.1:" + port);
    }

    /** For tests: adds a user (devId = serial of a bound meter, or null) and returns a session token. */
    public static String addUser(String countryCode, String mobile, String password, String devId) {
        synchronized (store) {
            JsonObject user = store.newUser(countryCode, mobile, password, mobile);
            if (devId != null) {
                user.addProperty("deviceId", devId);
            }
            return store.signIn(user);
        }
    }

    /** For tests: the SMS code the server accepts next for this number (the SMS itself is encrypted). */
    public static String issueSmsCode(String countryCode, String mobile) {
        synchronized (store) {
            String code = String.valueOf(100000 + store.seq++ % 900000);
            store.smsCodes.put(countryCode + mobile, code);
            return code;
        }
    }

    /** For tests: adds a row, given as JSON text, to a table ("pushes", "messages:" + user id...). */
    public static void addRow(String table, String json) {
        synchronized (store) {
            store.table(table).add(JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /**
     * For tests: makes a user a member (membership JSON with the fields the app reads: id above 0, level 1-4,
     * description, sos and eos in microseconds; and name, which store/premium/me answers); no payment here ever does.
     */
    public static void setMembership(String userId, String json) {
        synchronized (store) {
            store.users.get(userId).add("membership", JsonParser.parseString(json));
        }
    }

    /** For tests: a field of a user's server-side state (e.g. "reg_id", the push binding; "invite_code"), or null. */
    public static String userState(String userId, String key) {
        synchronized (store) {
            JsonElement value = store.state(userId).get(key);
            return value == null ? null : value.getAsString();
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        try {
            Call c = read(ex);
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    segs.add(URLDecoder.decode(s, "UTF-8"));
                }
            }
            if (!segs.isEmpty() && segs.get(0).startsWith("api")) {
                // <base>/api/v1/... and the record host <base>/api<version>/...: drop the version segment
                segs = segs.subList(segs.get(0).equals("api") ? Math.min(2, segs.size()) : 1, segs.size());
            } else if (!segs.isEmpty() && segs.get(0).startsWith("yd")) {
                // doctor-platform images: <base>/yd + the avatar path, with or without a slash between
                String rest = segs.get(0).substring(2) + "/" + String.join("/", segs.subList(1, segs.size()));
                segs = Arrays.asList("ydfile", rest.replaceAll("^/+|/+$", ""));
            }
            result = dispatch(c, segs);
        } catch (Fail f) {
            status = f.status;
            result = obj("code", f.code, "message", f.getMessage());
        } catch (Exception e) {
            status = 500;
            result = obj("code", 500, "message", String.valueOf(e));
        }
        byte[] out;
        String mime = "application/json; charset=utf-8";
        if (result instanceof Bytes) {
            Bytes b = (Bytes) result;
            out = b.data;
            mime = b.mime;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                if (from >= out.length) {
                    status = 416;
                    out = new byte[0];
                } else {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
                    status = 206;
                    out = Arrays.copyOfRange(out, from, out.length);
                }
            }
        } else {
            out = String.valueOf(result == null ? new JsonObject() : result).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", mime);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Picks the route with the fewest wildcards that matches method and path. */
    private static Object dispatch(Call c, List<String> segs) throws Exception {
        String best = null;
        int bestWild = Integer.MAX_VALUE;
        for (String route : ROUTES.keySet()) {
            String[] mp = route.split(" ");
            String[] p = mp[1].split("/");
            if (!mp[0].equals(c.method) || p.length != segs.size()) {
                continue;
            }
            int wild = 0;
            for (int i = 0; i < p.length && wild >= 0; i++) {
                wild = p[i].equals("*") ? wild + 1 : p[i].equals(segs.get(i)) ? wild : -1;
            }
            if (wild >= 0 && wild < bestWild) {
                best = route;
                bestWild = wild;
            }
        }
        if (best == null) {
            throw new Fail(404, 404, "no such endpoint: " + c.method + " /" + String.join("/", segs));
        }
        String[] p = best.split(" ")[1].split("/");
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                c.args.add(segs.get(i));
            }
        }
        synchronized (store) {
            String auth = c.headers.get("authorization");
            String token = auth == null ? null : auth.replaceFirst("^Bearer ", "").trim();
            String uid = token == null ? null : store.tokens.get(token);
            c.user = uid == null ? null : store.users.get(uid);
            if (c.user == null && !OPEN.contains(best)) {
                throw new Fail(401, 20004, "token invalid, please sign in again");
            }
            return ROUTES.get(best).handle(c);
        }
    }

    private static Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        c.method = ex.getRequestMethod();
        ex.getRequestHeaders().forEach((k, v) -> c.headers.put(k.toLowerCase(), v.get(0)));
        form(ex.getRequestURI().getRawQuery(), c.query);
        try (InputStream in = ex.getRequestBody()) {
            c.raw = in.readAllBytes();
        }
        c.mime = c.headers.getOrDefault("content-type", "");
        String text = new String(c.raw, StandardCharsets.UTF_8).trim();
        if (c.mime.contains("multipart/form-data")) {
            multipart(c, c.mime.substring(c.mime.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (c.mime.contains("x-www-form-urlencoded")) {
            Map<String, String> fields = new HashMap<>();
            form(text, fields);
            JsonObject o = new JsonObject();
            fields.forEach(o::addProperty);
            c.body = o;
        } else if (text.startsWith("{") || text.startsWith("[")) {
            try {
                c.body = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                c.body = null; // not JSON after all: kept as raw bytes
            }
        }
        return c;
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Call c, String boundary) {
        byte[] b = c.raw;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2; // past the boundary and its CRLF
            int next = indexOf(b, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            Part part = new Part();
            for (String h : new String(b, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    part.name = attr(h, "name");
                    part.filename = attr(h, "filename");
                } else if (lower.startsWith("content-type")) {
                    part.mime = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            part.data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            c.parts.put(part.name, part);
            at = next;
        }
    }

    private static String attr(String header, String name) {
        int i = header.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = header.indexOf(";" + name + "=\"");
        }
        return i < 0 ? null : header.substring(i + name.length() + 3, header.indexOf('"', i + name.length() + 3));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // JSON helpers shared by the handlers

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object o : (List<?>) v) {
                a.add(tree(o));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** One page of a list as PageData: total_num, cur_num, cur_page, data. Pages count from 1. */
    static JsonObject page(List<JsonObject> all, int num, int page) {
        int p = Math.max(page, 1);
        int n = num <= 0 ? 20 : num;
        int from = Math.min(all.size(), (p - 1) * n);
        List<JsonObject> data = all.subList(from, Math.min(all.size(), from + n));
        return obj("total_num", all.size(), "cur_num", data.size(), "cur_page", p, "data", new ArrayList<>(data));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private StandInServer() {
    }
}
