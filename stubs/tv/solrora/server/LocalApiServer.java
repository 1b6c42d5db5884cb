/*
 * Stand-in for the app's API and ad servers (the paths SkyService declares), which can't be had:
 * a small HTTP server on 127.0.0.1 that answers each request from the JSON data it is given.
 *
 * Usage (tests, StartApp):
 *   LocalApiServer server = LocalApiServer.start();          // data from stubs/data/api.json
 *   LocalApiServer server = LocalApiServer.start(dataFile);  // or another data file
 *   server.put("api/item/42", "{\"pk\":42,\"title\":\"...\"}");  // more data from the test
 *   ... SkyService.ServiceManager.getService() now reaches it ...
 *   server.requests();  // the paths (with query) asked so far
 *   server.stop();
 * start() points the app at the server: it sets the API domain setting
 * (system property daisy.api.domain, read by the CysazoActivator stand-in) to server.url().
 *
 * Data: one JSON object whose keys are paths without the leading and trailing "/" and whose
 * values are the answers (a JSON string value is sent as plain text). A key may also name one
 * query or form parameter: "api/floatad/ads?source=homepage" answers only requests with that
 * parameter, before the plain path. So an answer follows the request's path, pk and parameters.
 * A path without data is served from the file of that path beside the data file (e.g. media/x.png
 * from stubs/data/media/x.png), else answers 404; the billing requests (play check, order purchase, play-auth
 * expiry, and the balance purchase: api/order/create with a sign, key "api/order/create?sign") answer
 * unpaid unless a test puts an answer (a data file's billing answers are dropped and no file serves
 * them): "0", and for the play-auth expiry VIP rights that expired in 2000, with the VIP right's
 * expense (jump_to, cpid) of the data's key "vip_expense".
 */
package tv.solrora.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalApiServer {

    public static final String DEFAULT_DATA = "stubs/data/api.json";
    private static final List<String> BILLING_PATHS = Arrays.asList(
            "api/play/check", "api/order/purchase", "api/play/authexpiry", "api/order/create?sign");

    private final HttpServer server;
    private File dataDir = new File(".");
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private LocalApiServer(HttpServer server) {
        this.server = server;
    }

    public static LocalApiServer start() throws IOException {
        return start(new File(DEFAULT_DATA));
    }

    public static LocalApiServer start(File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final LocalApiServer api = new LocalApiServer(http);
        if (dataFile != null && dataFile.exists()) {
            api.dataDir = dataFile.getAbsoluteFile().getParentFile();
            api.putAll(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            api.data.keySet().removeIf(key -> BILLING_PATHS.contains(key) || BILLING_PATHS.contains(key.split("\\?")[0]));
        }
        http.createContext("/", exchange -> api.handle(exchange));
        http.start();
        System.setProperty("daisy.api.domain", api.url());
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds (or replaces) the answer for a key (path, or path?name=value). */
    public void put(String key, String json) {
        data.put(trim(key), json);
    }

    /** Adds every key of a JSON object. */
    public void putAll(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = trim(exchange.getRequestURI().getPath());
        List<String> params = new ArrayList<>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(params, body);
        }
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));

        String answer = null;
        boolean billing = BILLING_PATHS.contains(path);
        for (String param : params) {
            String name = param.split("=")[0];
            if (BILLING_PATHS.contains(path + "?" + name)) {
                // a billing request that one parameter's name tells apart answers from its own key alone
                billing = true;
                params = Collections.singletonList(name);
                break;
            }
        }
        for (String param : params) {
            answer = data.get(path + "?" + param);
            if (answer != null) {
                break;
            }
        }
        if (answer == null && (!billing || BILLING_PATHS.contains(path))) {
            answer = data.get(path);
        }
        File file = new File(dataDir, path);
        if (answer == null && !billing && !path.isEmpty() && !path.contains("..") && file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()), URLConnection.guessContentTypeFromName(file.getName()));
            return;
        }
        int status = 200;
        if (answer == null && billing) {
            answer = path.equals("api/play/authexpiry") ? "{\"code\":0,\"info\":{\"cysazo_vip_expiry\":\"2000-01-01 00:00:00\","
                    + "\"qiyi_vip_expiry\":\"2000-01-01 00:00:00\",\"expense\":" + data.get("vip_expense") + "}}" : "0";
        } else if (answer == null) {
            status = 404;
            answer = "{\"detail\":\"Not found\"}";
        }
        boolean json = answer.startsWith("{") || answer.startsWith("[");
        send(exchange, status, answer.getBytes(StandardCharsets.UTF_8),
                json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void addParams(List<String> params, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            params.add(URLDecoder.decode(pair, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String trim(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }
}
