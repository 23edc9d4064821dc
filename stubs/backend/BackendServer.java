package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the marketing SDK's backend, which cannot be had here: an HTTP server on
 * 127.0.0.1 that keeps every request it receives and answers each call the SDK makes as the SDK
 * reads the answer, {"success": true, "result": ...}, built from what it was sent and from its
 * data folder. A request that lacks what its call needs gets {"success": false, "error": ...};
 * an unknown path gets 404.
 * <p>
 * Calls: POST /api/deployment (country code and service domain, both ""), POST /api/sessionId (a
 * new session id "n-xxxxxxxx", n being the position of the asking request in {@link #requests()}),
 * POST /api/logs, GET /api/campaigns, POST /api/gdpr/collect and /api/gdpr/erasure (?token=),
 * POST /api/userAttributes, POST /api/pushToken, GET and POST /api/heapdump (status and chunks),
 * POST /api/user_test_devices/register_device_id, and GET of any file of the data folder.
 * <p>
 * The data folder (null: no campaigns, no files):
 * <ul>
 * <li>{@code campaigns/<label>.json} — one campaign each, as {@code Campaign.parse} reads it;
 * GET /api/campaigns answers all of them keyed by label.</li>
 * <li>any other file — served as it is at {@code /<its path in the folder>}, such as the template
 * zip a campaign names in {@code contents.url} ({@code http://127.0.0.1:8093/templates/a.zip} for
 * {@code templates/a.zip}).</li>
 * <li>{@code heapdump} — when present, heap dumps are wanted (the heap-dump status "authorized").</li>
 * </ul>
 */
public final class BackendServer {

    /**
     * One request as it was received; query is the raw query ("" when there is none).
     */
    public static final class Request {
        public final String method, path, query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (body.length == 0 ? "" : " " + bodyText());
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final List<Request> requests = new ArrayList<>();
    /**
     * Heap-dump chunks received, as "deviceId date filename".
     */
    private final Set<String> chunks = new HashSet<>();

    private BackendServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(server, dataDir);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        int index;
        synchronized (requests) {
            index = requests.size();
            requests.add(new Request(method, path, rawQuery == null ? "" : rawQuery, body));
        }
        Map<String, String> query = parseQuery(rawQuery);
        try {
            if (path.startsWith("/api/")) {
                JSONObject answer = answer(method, path, query, body, index);
                if (answer == null) {
                    send(exchange, 404, "application/json", refusal("unknown call").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                File file = dataFile(path);
                if (!"GET".equals(method) || file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".zip") ? "application/zip" : "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 200, "application/json", refusal("unreadable request: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The answer to one API call; null for a call that does not exist.
     */
    private JSONObject answer(String method, String path, Map<String, String> query, byte[] body, int index) throws JSONException {
        boolean post = "POST".equals(method);
        if ("GET".equals(method) && path.equals("/api/campaigns")) {
            if (blank(query.get("FAID")) || blank(query.get("deviceId"))) return refusal("FAID and deviceId are required");
            return ok(campaigns());
        }
        if ("GET".equals(method) && path.equals("/api/heapdump")) {
            if (blank(query.get("FAID")) || blank(query.get("deviceId"))) return refusal("FAID and deviceId are required");
            JSONArray received = new JSONArray();
            synchronized (chunks) {
                String prefix = query.get("deviceId") + " " + query.get("date") + " ";
                for (String chunk : chunks) {
                    if (chunk.startsWith(prefix)) received.put(chunk.substring(prefix.length()));
                }
            }
            return ok(new JSONObject().put("authorized", dataDir != null && new File(dataDir, "heapdump").isFile()).put("chunks", received));
        }
        if (post && path.equals("/api/heapdump")) {
            String checksum = query.get("checksum");
            if (blank(query.get("FAID")) || blank(query.get("deviceId")) || blank(query.get("filename")) || checksum == null) {
                return refusal("FAID, deviceId, filename and checksum are required");
            }
            if (!checksum.equalsIgnoreCase(md5(body))) return refusal("checksum does not match the chunk");
            synchronized (chunks) {
                chunks.add(query.get("deviceId") + " " + query.get("date") + " " + query.get("filename"));
            }
            return ok(new JSONObject().put("filename", query.get("filename")).put("size", body.length));
        }
        if (!post) {
            return null;
        }
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        switch (path) {
            case "/api/deployment":
                if (blank(json.optString("FAID"))) return refusal("FAID is required");
                return ok(new JSONObject().put("countryCode", "").put("service_domain", ""));
            case "/api/sessionId": {
                JSONObject data = json.optJSONObject("sessionData");
                if (blank(json.optString("FAID")) || data == null || blank(data.optString("deviceId"))) {
                    return refusal("FAID and sessionData.deviceId are required");
                }
                return ok(new JSONObject().put("sessionId", index + "-" + UUID.randomUUID().toString().substring(0, 8)));
            }
            case "/api/logs": {
                JSONArray sessions = json.optJSONArray("sessions");
                if (blank(json.optString("FAID")) || sessions == null) return refusal("FAID and sessions are required");
                int count = 0;
                for (int i = 0; i < sessions.length(); i++) {
                    JSONObject session = sessions.getJSONObject(i);
                    JSONArray logs = session.optJSONArray("logs");
                    if (blank(session.optString("sessionId")) || logs == null) return refusal("each session needs a sessionId and logs");
                    for (int j = 0; j < logs.length(); j++) {
                        if (blank(logs.getJSONObject(j).optString("logName"))) return refusal("each log needs a logName");
                    }
                    count += logs.length();
                }
                return ok(new JSONObject().put("sessions", sessions.length()).put("logs", count));
            }
            case "/api/gdpr/collect":
            case "/api/gdpr/erasure":
                if (blank(query.get("token")) || blank(json.optString("FAID")) || blank(json.optString("deviceId"))) {
                    return refusal("token, FAID and deviceId are required");
                }
                return ok(new JSONObject().put("token", query.get("token")).put("type", path.substring("/api/gdpr/".length()))
                        .put("userId", json.opt("userId")));
            case "/api/userAttributes": {
                JSONArray values = json.optJSONArray("customer_attribute_values");
                if (blank(json.optString("api_key")) || values == null) return refusal("api_key and customer_attribute_values are required");
                return ok(new JSONObject().put("count", values.length()));
            }
            case "/api/pushToken":
                if (blank(json.optString("FAID")) || blank(json.optString("deviceId")) || blank(json.optString("deviceToken"))) {
                    return refusal("FAID, deviceId and deviceToken are required");
                }
                return ok(new JSONObject().put("deviceId", json.getString("deviceId")).put("deviceToken", json.getString("deviceToken")));
            case "/api/user_test_devices/register_device_id": {
                JSONObject device = json.optJSONObject("user_test_device");
                if (device == null || blank(device.optString("token")) || blank(device.optString("dvId"))) {
                    return refusal("user_test_device.token and dvId are required").put("errorId", 1).put("error_message", "A token and a device id are required");
                }
                return ok(new JSONObject().put("device", new JSONObject().put("name", "Test device " + device.getString("dvId"))));
            }
            default:
                return null;
        }
    }

    private JSONObject campaigns() throws JSONException {
        JSONObject result = new JSONObject();
        File[] files = dataDir == null ? null : new File(dataDir, "campaigns").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    result.put(file.getName().substring(0, file.getName().length() - 5), new JSONObject(text));
                } catch (IOException e) {
                    throw new JSONException("cannot read " + file + ": " + e);
                }
            }
        }
        return result;
    }

    /**
     * The data folder's file at this request path; null when there is none or the path leaves
     * the folder.
     */
    private File dataFile(String path) throws IOException {
        if (dataDir == null) return null;
        File file = new File(dataDir, URLDecoder.decode(path, "UTF-8"));
        String base = dataDir.getCanonicalPath() + File.separator;
        return file.isFile() && file.getCanonicalPath().startsWith(base) ? file : null;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("success", true).put("result", result);
    }

    private static JSONObject refusal(String error) {
        try {
            return new JSONObject().put("success", false).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            try {
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                query.put(pair, "");
            }
        }
        return query;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
