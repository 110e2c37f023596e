package com.brarolia.ttcj.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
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
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that keeps
 * its data in memory, seeded from seed.json beside it. Each API method is {@code POST /<method>}
 * with form params (or multipart with a part "file", or several file parts by name) plus "token";
 * the answer is {@code {"code":200,"msg":"...","data":...}}, code 401 for a bad token where
 * sign-in is needed.
 * Uploads are kept and served under /files/.
 * The API methods are the table in {@link Api}.
 */
public class StubServer {

    /** Thrown by a method to answer with another code than 200. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API method. */
    public interface Method {
        Object call(Req r) throws Fail;
    }

    /** A request: its params, the signed-in user (null if none) and the uploaded file. */
    public static class Req {
        public final String method;
        public final Map<String, String> p = new LinkedHashMap<>();
        public ObjectNode user;
        public String fileName;
        public byte[] file;
        /** Every uploaded file (file is the last) by its part name, and its file name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        /** The msg of the answer. */
        public String msg = "操作成功";

        Req(String method) {
            this.method = method;
        }

        /** The param, "" if absent. */
        public String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String uid() {
            return user == null ? "" : user.path("id").asText();
        }
    }

    /** A 1x1 PNG, served for the seed's pictures (files/*.png that nobody uploaded). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4z8DwHwAFAAH/iZk9HQAAAABJRU5ErkJggg==");

    final ObjectMapper json = new ObjectMapper();
    /** The data: a named array per collection, a named object per single value. */
    public final ObjectNode db;
    final Map<String, Method> methods = new HashMap<>();
    /** Methods answered without sign-in. */
    final Set<String> open = new HashSet<>();
    /** The user id of each good token. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The codes sent by getCode, per phone. */
    final Map<String, String> codes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final String base;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            db = (ObjectNode) json.readTree(seed.replace("{base}", base));
        }
        for (JsonNode u : rows("users")) if (!u.path("token").asText().isEmpty()) tokens.put(u.path("token").asText(), u.path("id").asText());
        Api.install(this);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts it on the port given (default 8765) for the app's start. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Server stand-in on " + server.base);
    }

    // ---- the table ----

    /** A method that needs a signed-in user. */
    void on(String name, Method m) {
        methods.put(name, m);
    }

    /** A method answered to anyone (the user is still set when the token is good). */
    void pub(String name, Method m) {
        methods.put(name, m);
        open.add(name);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                byte[] b = files.get(path);
                if (b == null && path.endsWith(".png")) b = PNG;
                send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, "image/png");
                return;
            }
            Req r = new Req(path);
            if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
            if (path.startsWith("index/index/")) {
                // The web pages of the articles (index/index/detail?id=...).
                ObjectNode a;
                synchronized (this) {
                    a = first("articles", o -> o.path("id").asText().equals(r.s("id")));
                }
                String html = "<html><body><h3>" + (a == null ? "" : a.path("title").asText()) + "</h3>"
                        + (a == null ? "" : a.path("content").asText()) + "</body></html>";
                send(ex, a == null ? 404 : 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            }
            ObjectNode answer = json.createObjectNode();
            synchronized (this) {
                try {
                    JsonNode data = json.valueToTree(call(r));
                    answer.put("code", 200);
                    answer.put("msg", r.msg);
                    answer.set("data", data);
                } catch (Fail f) {
                    answer.put("code", f.code);
                    answer.put("msg", f.getMessage());
                    answer.putNull("data");
                }
            }
            send(ex, 200, json.writeValueAsBytes(answer), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Object call(Req r) throws Fail {
        Method m = methods.get(r.method);
        if (m == null) throw new Fail(404, "没有这个接口: " + r.method);
        String uid = tokens.get(r.s("token"));
        r.user = uid == null ? null : first("users", u -> u.path("id").asText().equals(uid));
        if (r.user == null && !open.contains(r.method)) throw new Fail(401, "登录已过期，请重新登录");
        return m.call(r);
    }

    private static void send(HttpExchange ex, int status, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void form(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String mark = "--" + boundary;
        int at = s.indexOf(mark);
        while (at >= 0 && !s.startsWith("--", at + mark.length())) {
            int head = at + mark.length() + 2;
            int data = s.indexOf("\r\n\r\n", head);
            if (data < 0) break;
            int end = s.indexOf("\r\n" + mark, data + 4);
            if (end < 0) break;
            String headers = s.substring(head, data);
            byte[] part = Arrays.copyOfRange(body, data + 4, end);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                r.fileName = fileName.group(1);
                r.file = part;
                if (name.find()) {
                    r.files.put(name.group(1), part);
                    r.fileNames.put(name.group(1), r.fileName);
                }
            } else if (name.find()) {
                r.p.put(name.group(1), new String(part, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
    }

    // ---- generic work over the collections ----

    ArrayNode rows(String coll) {
        return db.withArray(coll);
    }

    List<ObjectNode> all(String coll, Predicate<ObjectNode> test) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode n : rows(coll)) if (test.test((ObjectNode) n)) out.add((ObjectNode) n);
        return out;
    }

    ObjectNode first(String coll, Predicate<ObjectNode> test) {
        List<ObjectNode> l = all(coll, test);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The row of the id, or a 400 answer. */
    ObjectNode get(String coll, String id) throws Fail {
        ObjectNode n = first(coll, o -> o.path("id").asText().equals(id));
        if (n == null) throw new Fail(400, "数据不存在");
        return n;
    }

    /**
     * The rows whose fields equal the params that are given and not empty. A key "param:field"
     * matches param against field; a key "~param:field1|field2" matches when a field contains it.
     */
    List<ObjectNode> where(String coll, Req r, String... keys) {
        return all(coll, o -> {
            for (String key : keys) {
                boolean like = key.startsWith("~");
                String[] pf = (like ? key.substring(1) : key).split(":");
                String v = r.s(pf[0]);
                if (v.isEmpty()) continue;
                boolean ok = false;
                for (String f : (pf.length > 1 ? pf[1] : pf[0]).split("\\|")) {
                    String have = o.path(f).asText();
                    ok |= like ? have.contains(v) : have.equals(v);
                }
                if (!ok) return false;
            }
            return true;
        });
    }

    /** The rows of the signed-in user. */
    List<ObjectNode> mine(String coll, Req r) {
        return all(coll, o -> o.path("user_id").asText().equals(r.uid()));
    }

    /** Page "page" (from 1) of "limit" (default 10) rows; past the end, empty. */
    static <T> List<T> page(Req r, List<T> l) {
        int limit = Math.max(1, r.i("limit", 10));
        int from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + limit)));
    }

    /** Adds a row: the given fields, then the params (all but token and paging), a new id and now. */
    ObjectNode add(String coll, Req r, Object... fields) {
        ObjectNode n = json.createObjectNode();
        long id = 0;
        for (JsonNode o : rows(coll)) id = Math.max(id, o.path("id").asLong());
        n.put("id", id + 1);
        if (r.user != null) n.put("user_id", r.uid());
        n.put("create_time", now());
        copy(r, n);
        set(n, fields);
        rows(coll).insert(0, n);
        return n;
    }

    /** Changes the row of the param "id": the params, then the given fields. */
    ObjectNode edit(String coll, Req r, Object... fields) throws Fail {
        ObjectNode n = get(coll, r.s("id"));
        copy(r, n);
        return set(n, fields);
    }

    /** Adds a row, or changes it when the param "id" names one. */
    ObjectNode save(String coll, Req r, Object... fields) throws Fail {
        return r.s("id").isEmpty() || r.s("id").equals("0") ? add(coll, r, fields) : edit(coll, r, fields);
    }

    /** Deletes the rows whose ids are in the param (comma-separated). */
    int delete(String coll, String ids) {
        List<String> l = Arrays.asList(ids.split(","));
        int n = 0;
        for (int i = rows(coll).size() - 1; i >= 0; i--) {
            if (l.contains(rows(coll).get(i).path("id").asText())) {
                rows(coll).remove(i);
                n++;
            }
        }
        return n;
    }

    /** Adds the row (user_id + fields) or removes it if there; true when it is there afterwards. */
    boolean toggle(String coll, Req r, Object... fields) {
        ObjectNode have = first(coll, o -> {
            if (!o.path("user_id").asText().equals(r.uid())) return false;
            for (int i = 0; i < fields.length; i += 2) {
                if (!o.path((String) fields[i]).asText().equals(String.valueOf(fields[i + 1]))) return false;
            }
            return true;
        });
        if (have != null) {
            delete(coll, have.path("id").asText());
            return false;
        }
        ObjectNode n = json.createObjectNode();
        long id = 0;
        for (JsonNode o : rows(coll)) id = Math.max(id, o.path("id").asLong());
        n.put("id", id + 1);
        n.put("user_id", r.uid());
        n.put("create_time", now());
        set(n, fields);
        rows(coll).insert(0, n);
        return true;
    }

    /** Sets field, value pairs on the row. */
    ObjectNode set(ObjectNode n, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) n.set((String) fields[i], json.valueToTree(fields[i + 1]));
        return n;
    }

    static ObjectNode copy(Req r, ObjectNode n) {
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            String k = e.getKey();
            if (!k.equals("token") && !k.equals("page") && !k.equals("limit") && !k.equals("id")) n.put(k, e.getValue());
        }
        return n;
    }

    /** A new token for the user, good from now on beside the older ones. */
    String token(ObjectNode user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.path("id").asText());
        user.put("token", token);
        return token;
    }

    /** Keeps the uploaded file and answers its URL, which this server then serves. */
    String keep(Req r) throws Fail {
        if (r.file == null) throw new Fail(400, "没有文件");
        return keep(r.fileName, r.file);
    }

    /** Keeps the bytes of a file of that name and answers their URL. */
    String keep(String fileName, byte[] file) {
        String name = fileName == null ? "" : fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "files/" + UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(path, file);
        return base + path;
    }

    static String now() {
        return later(0);
    }

    /** The time the given number of days from now. */
    static String later(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }
}
