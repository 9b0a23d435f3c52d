package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (not the real one): a small HTTP server on this machine, state in memory,
 * seeded from the JSON files of stubs/data. Each area of the app registers its endpoints through an {@link Api}.
 *
 * It answers the envelope the app reads, {"error":{"err_code":0,"err_msg":""},"property":{"is_list":..},
 * "obj":{..}} or "list":[..]; accepts paths written with a double slash and Struts-style "x!y.action" paths,
 * GET and POST on every endpoint, parameters in the query, a form body or a JSON body, and a token that may
 * come twice. Endpoints run one at a time, so the Apis' state needs no locks of its own.
 * Run alone: {@code java stubserver.StubServer [port]} (the README gives the Maven command).
 */
public class StubServer {

    /** One area's endpoints. */
    public interface Api {
        void register(StubServer server);
    }

    /** One endpoint: returns a JsonElement (sent as JSON), a String (sent as is) or a byte[] (a file). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by {@link Request#user()} when the token is missing or unknown: answered with err_code -1. */
    public static class NotLoggedIn extends RuntimeException {
    }

    /** The message the app compares to tell that the login has expired. */
    public static final String LOGIN_INVALID = "登录失效，请重新登录！";

    private static final Api[] APIS = {
            new LoginApi(),
            new ClsRoomApi(),
            new CurriculumApi(),
            new MeApi(),
            new MclassApi(),
            new MainApi(),
    };

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** token → user (a user object of the login seed). */
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        for (Api api : APIS) {
            api.register(this);
        }
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What AppConfig.baseURL is set to: ends with a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint; the path is written without host and leading slash, e.g. "api/loginMgt/login". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(normalize(path), endpoint);
    }

    /** Issues a new token for a user. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** A file of stubs/data, such as a placeholder that the server serves for its media. */
    public static byte[] file(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name)) {
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException("no file stubs/data/" + name, e);
        }
    }

    /** Reads stubs/data/NAME.json from the class path. */
    public static JsonObject seed(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("no seed file stubs/data/" + name + ".json");
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- replies --------------------------------------------------------------------------------

    public static JsonObject envelope(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("err_code", code);
        error.addProperty("err_msg", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    /** Success with an object (or any JSON value) under "obj". */
    public static JsonObject ok(JsonElement obj) {
        JsonObject reply = envelope(0, "");
        reply.add("property", property(false));
        reply.add("obj", obj == null ? new JsonObject() : obj);
        return reply;
    }

    /** Success with an array under "list". */
    public static JsonObject list(JsonArray list) {
        JsonObject reply = envelope(0, "");
        reply.add("property", property(true));
        reply.add("list", list);
        return reply;
    }

    /** A refusal with the app's message; ModelTask takes err_code 0 and 1 as success, so its screens are refused with 2. */
    public static JsonObject fail(int code, String message) {
        return envelope(code, message);
    }

    /** The page of a list that page_no (from 1) and page_size (default 10) ask for. */
    public static JsonArray page(JsonArray all, Request r) {
        int size = r.intParam("page_size", 10);
        int from = (r.intParam("page_no", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject property(boolean isList) {
        JsonObject property = new JsonObject();
        property.addProperty("is_list", isList);
        return property;
    }

    // ---- requests -------------------------------------------------------------------------------

    /** One request: its path, method, headers and all parameters of query and body. */
    public class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The parts of a multipart/form-data body by name (the app's HttpUtil writes such a body for a file). */
        public final Map<String, byte[]> parts = new HashMap<>();
        public final byte[] body;
        public final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            // not getRawPath(): java.net.URI reads "//api/x" as host "api" and path "/x"
            String uri = exchange.getRequestURI().toString();
            this.path = normalize(uri.indexOf('?') < 0 ? uri : uri.substring(0, uri.indexOf('?')));
            this.body = readAll(exchange.getRequestBody());
            parseQuery(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else if (!type.startsWith("multipart/")) {
                parseQuery(text);
            } else {
                parseParts(type);
            }
        }

        /** Each part under its name; a part that is no file is a parameter too (a form sent with a file). */
        private void parseParts(String type) {
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            String separator = "--" + type.substring(at + 9).replace("\"", "").trim();
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(separator))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head >= 0 && name.find() && name.start() < head) {
                    String content = part.substring(head + 4);
                    if (content.endsWith("\r\n")) {
                        content = content.substring(0, content.length() - 2);
                    }
                    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    parts.put(name.group(1), bytes);
                    if (!part.substring(0, head).contains("filename=")) {
                        put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            }
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        /** The first non-empty value of a name wins (the token may come twice). */
        private void put(String name, String value) {
            String old = params.get(name);
            if (old == null || old.isEmpty()) {
                params.put(name, value);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String otherwise) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? otherwise : value;
        }

        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        /** The signed-in user of the token; throws NotLoggedIn (err_code -1) without a valid token. */
        public JsonObject user() {
            String token = params.get("token");
            JsonObject user = token == null ? null : sessions.get(token);
            if (user == null) {
                throw new NotLoggedIn();
            }
            return user;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;   // the old client sends form values without encoding them
        }
    }

    /** "//api/x", "/api//x/" and "api/x" are the same path. */
    static String normalize(String path) {
        String p = path == null ? "" : path.replaceAll("/+", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object reply;
        int status = 200;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                status = 404;
                reply = fail(404, "no such endpoint: " + request.path);
            } else {
                synchronized (this) {
                    reply = endpoint.handle(request);
                }
            }
        } catch (NotLoggedIn e) {
            reply = fail(-1, LOGIN_INVALID);
        } catch (Exception e) {
            status = 500;
            reply = fail(500, String.valueOf(e));
        }
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            bytes = (reply instanceof JsonElement ? new Gson().toJson((JsonElement) reply) : String.valueOf(reply))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** For Api modules that keep a counter of new ids. */
    static final Map<String, Integer> ids = new HashMap<>();

    static synchronized int nextId(String kind) {
        int id = ids.getOrDefault(kind, 1000) + 1;
        ids.put(kind, id);
        return id;
    }
}
