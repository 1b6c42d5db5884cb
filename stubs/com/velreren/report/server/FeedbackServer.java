package com.velreren.report.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the feedback and tracker servers of the log recorder (com.velreren.report), which
 * can't be had: a local HTTP server on 127.0.0.1 that hands out tickets, echoes the caller's
 * address, stores each form (gzip JSON, chunked) under a new report id and accepts the log upload
 * (gzip, chunked) headed by that id. A feedback form is refused without an issued ticket (E00001)
 * or without content (E00002); an upload for an unknown id is refused (E00003).
 * start() points the setting daisy.feedback.server at it.
 */
public class FeedbackServer {
    private static FeedbackServer running;
    private final HttpServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Set<String> tickets = new HashSet<String>();
    private final Map<String, JSONObject> forms = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, String> uploads = new ConcurrentHashMap<String, String>();

    private FeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The server of this process, started on first use (the feedback sender reads the setting
     * once, so one server serves every test).
     */
    public static synchronized FeedbackServer start() throws IOException {
        if (running == null) {
            running = new FeedbackServer();
            System.setProperty("daisy.feedback.server", "http://127.0.0.1:" + running.server.getAddress().getPort());
        }
        return running;
    }

    public JSONObject getForm(String id) {
        return forms.get(id);
    }

    public String getUpload(String id) {
        return uploads.get(id);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String reply;
        try {
            if (path.equals("/feedback/ticket")) {
                reply = "T" + ids.incrementAndGet();
                synchronized (tickets) {
                    tickets.add(reply);
                }
            } else if (path.startsWith("/echo/")) {
                reply = new JSONObject().put("ip", ex.getRemoteAddress().getAddress().getHostAddress())
                        .put("isp", ex.getRemoteAddress().getAddress().isLoopbackAddress() ? "loopback" : "lan")
                        .put("disp", ex.getLocalAddress().getAddress().getHostAddress()).toString();
            } else if (path.endsWith("/form")) {
                reply = storeForm(new JSONObject(body(ex)), path.startsWith("/feedback"));
            } else if (path.endsWith("/upload")) {
                reply = storeUpload(body(ex), path.startsWith("/feedback") ? "&=fb=&" : "&=naja=&",
                        path.startsWith("/feedback") ? 0 : 1);
            } else {
                send(ex, 404, "");
                return;
            }
        } catch (JSONException e) {
            send(ex, 400, e.getMessage());
            return;
        }
        send(ex, 200, reply);
    }

    private String storeForm(JSONObject form, boolean feedback) throws JSONException {
        if (feedback) {
            synchronized (tickets) {
                if (!tickets.remove(form.optString("ticket"))) {
                    return new JSONObject().put("code", "E00001").toString();
                }
            }
            if (form.optString("content").isEmpty()) {
                return new JSONObject().put("code", "E00002").toString();
            }
        }
        String id = String.valueOf(ids.incrementAndGet());
        forms.put(id, form);
        return new JSONObject().put("code", "A00000").put("id", id).toString();
    }

    private String storeUpload(String body, String separator, int idField) throws JSONException {
        String[] head = body.split(java.util.regex.Pattern.quote(separator), idField + 2);
        String id = head.length > idField ? head[idField] : "";
        if (!forms.containsKey(id) || uploads.containsKey(id)) {
            return new JSONObject().put("code", "E00003").toString();
        }
        uploads.put(id, body);
        return new JSONObject().put("code", "A00000").put("data", new JSONObject().put("id", id)).toString();
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
