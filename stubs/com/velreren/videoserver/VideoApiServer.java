/*
 * Stand-in for the video API server and its video CDN, which can't be had: a small local HTTP
 * server (JDK com.sun.net.httpserver on 127.0.0.1) answering the video API paths the client
 * calls (com.velreren.tvapi) from the albums, histories, themes and videos it is given, and
 * serving each given video as an HLS playlist with its segments.
 */
package com.velreren.videoserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoApiServer {
    /** the code the API answers for an empty list */
    public static final String EMPTY_CODE = "E000012";

    private final HttpServer server;
    private final List<JSONObject> albums = new ArrayList<JSONObject>();
    private final Map<String, List<JSONObject>> histories = new HashMap<String, List<JSONObject>>();
    private final Map<String, JSONObject> themes = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[][]> videos = new HashMap<String, byte[][]>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
    private volatile int failWith = 0;
    private volatile long segmentDelay = 0;
    private volatile int shortSegment = -1;
    private volatile int chunkedSegment = -1;

    public VideoApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    public VideoApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, the value for the client's "velreren.video.api" setting */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every API answer becomes this HTTP status (0 answers normally again). */
    public void setFailure(int httpStatus) {
        failWith = httpStatus;
    }

    /** Each segment is answered this many milliseconds late (a slow network). */
    public void setSegmentDelay(long millis) {
        segmentDelay = millis;
    }

    /** The segment of this index declares its full length but the connection closes after half of it. */
    public void setShortSegment(int index) {
        shortSegment = index;
    }

    /** The segment of this index is sent chunked, with no declared length. */
    public void setChunkedSegment(int index) {
        chunkedSegment = index;
    }

    /** An album of a channel tag (its "chnId" field). */
    public synchronized void addAlbum(JSONObject album) {
        albums.add(album);
    }

    /** The play history of a user id or an anonymous client id, newest first. */
    public synchronized void setHistory(String id, List<JSONObject> list) {
        histories.put(id, list);
    }

    /** A recommended theme made of the given albums (by tvQid). */
    public synchronized void addTheme(String id, String name, String... tvQids) {
        JSONObject theme = new JSONObject();
        theme.put("id", id);
        theme.put("name", name);
        theme.put("source", 1);
        theme.put("type", "1");
        JSONArray entities = new JSONArray();
        for (String qid : tvQids) {
            JSONObject entity = new JSONObject();
            entity.put("id", qid);
            entity.put("source", "1");
            entity.put("iscore", "9");
            entities.add(entity);
        }
        theme.put("entities", entities);
        themes.put(id, theme);
    }

    /** A video (tvQid at a definition) made of the given segments. */
    public synchronized void addVideo(String tvQid, String definition, byte[]... segments) {
        videos.put(tvQid + "_" + definition, segments);
    }

    /** How often a path (without query) was asked for. */
    public int getHits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        AtomicInteger n = hits.get(path);
        if (n == null) {
            hits.putIfAbsent(path, new AtomicInteger());
            n = hits.get(path);
        }
        n.incrementAndGet();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (failWith != 0) {
            reply(ex, failWith, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith("/media/")) {
            serveMedia(ex, path.substring("/media/".length()));
            return;
        }
        JSONObject answer;
        synchronized (this) {
            answer = answer(path, q);
        }
        if (answer == null) {
            reply(ex, 404, "text/plain", new byte[0]);
        } else {
            reply(ex, 200, "application/json", answer.toJSONString().getBytes("UTF-8"));
        }
    }

    private JSONObject answer(String path, Map<String, String> q) {
        if ("/api/topList".equals(path)) {
            List<JSONObject> list = ofTag(q.get("tagId"));
            Collections.sort(list, byDesc("pCount"));
            return albumList(list, 1, toInt(q.get("count")));
        } else if ("/api/newestList".equals(path)) {
            List<JSONObject> list = ofTag(q.get("tagId"));
            Collections.sort(list, byDesc("addTime"));
            return albumList(list, toInt(q.get("pageNo")), toInt(q.get("pageSize")));
        } else if ("/apis/rc/getallrc".equals(path)) {
            List<JSONObject> all = histories.containsKey(q.get("auth")) ? histories.get(q.get("auth")) : new ArrayList<JSONObject>();
            List<JSONObject> page = page(all, toInt(q.get("pageNum")), toInt(q.get("pageSize")));
            if (page.isEmpty()) {
                return error(EMPTY_CODE);
            }
            JSONObject data = new JSONObject();
            data.put("total", all.size());
            data.put("records", page);
            return ok().fluentPut("data", data);
        } else if ("/apis/urc/getrc".equals(path)) {
            List<JSONObject> all = histories.containsKey(q.get("ckuid")) ? histories.get(q.get("ckuid")) : new ArrayList<JSONObject>();
            List<JSONObject> page = page(all, 1, toInt(q.get("limit")));
            return page.isEmpty() ? error(EMPTY_CODE) : ok().fluentPut("data", page);
        } else if ("/apis/recommend/themes".equals(path)) {
            int count = toInt(q.get("count"));
            List<JSONObject> chosen = new ArrayList<JSONObject>();
            List<JSONObject> videos = new ArrayList<JSONObject>();
            for (JSONObject theme : themes.values()) {
                if (chosen.size() >= count) {
                    break;
                }
                chosen.add(theme);
                for (Object e : theme.getJSONArray("entities")) {
                    JSONObject album = byQid(((JSONObject) e).getString("id"));
                    if (album != null && !videos.contains(album)) {
                        videos.add(album);
                    }
                }
            }
            if (chosen.isEmpty()) {
                return error(EMPTY_CODE);
            }
            JSONObject attribute = new JSONObject();
            attribute.put("area", "local");
            attribute.put("bucket", "b1");
            attribute.put("eventId", Long.toHexString(System.nanoTime()));
            return ok().fluentPut("to", 2).fluentPut("themes", chosen).fluentPut("videos", videos)
                    .fluentPut("attribute", attribute);
        } else if ("/apis/recommend/themeinfos".equals(path)) {
            List<JSONObject> videos = new ArrayList<JSONObject>();
            for (String id : String.valueOf(q.get("theme")).split(",")) {
                JSONObject theme = themes.get(id);
                if (theme != null) {
                    for (Object e : theme.getJSONArray("entities")) {
                        JSONObject album = byQid(((JSONObject) e).getString("id"));
                        if (album != null) {
                            videos.add(album);
                        }
                    }
                }
            }
            return ok().fluentPut("videos", videos);
        } else if ("/apis/video/m3u8".equals(path)) {
            String key = q.get("tvQid") + "_" + q.get("definition");
            if (!videos.containsKey(key)) {
                return error("E000404");
            }
            JSONObject data = new JSONObject();
            data.put("vid", key);
            data.put("m3utx", getBaseUrl() + "/media/" + key + ".m3u8");
            return ok().fluentPut("data", data);
        }
        return null;
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        byte[][] segments;
        if (name.endsWith(".m3u8")) {
            synchronized (this) {
                segments = videos.get(name.substring(0, name.length() - 5));
            }
            if (segments == null) {
                reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String key = name.substring(0, name.length() - 5);
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
            for (int i = 0; i < segments.length; i++) {
                sb.append("#EXTINF:10,\n").append(getBaseUrl()).append("/media/").append(key).append('/')
                        .append(i).append(".ts?start=0&end=").append(segments[i].length).append("&size=")
                        .append(segments[i].length).append('\n');
            }
            sb.append("#EXT-X-ENDLIST\n");
            reply(ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes("UTF-8"));
            return;
        }
        int slash = name.lastIndexOf('/');
        synchronized (this) {
            segments = slash < 0 ? null : videos.get(name.substring(0, slash));
        }
        int index = slash < 0 ? -1 : toInt(name.substring(slash + 1).replace(".ts", ""));
        if (segments == null || index < 0 || index >= segments.length) {
            reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        try {
            Thread.sleep(segmentDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (index == chunkedSegment) {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(segments[index]);
            ex.close();
            return;
        }
        if (index == shortSegment) {
            ex.sendResponseHeaders(200, segments[index].length);
            ex.getResponseBody().write(segments[index], 0, segments[index].length / 2);
            ex.getResponseBody().flush();
            ex.close();
            return;
        }
        reply(ex, 200, "video/mp2t", segments[index]);
    }

    private List<JSONObject> ofTag(String tagId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject album : albums) {
            if (String.valueOf(album.get("chnId")).equals(tagId)) {
                list.add(album);
            }
        }
        return list;
    }

    private JSONObject byQid(String qid) {
        for (JSONObject album : albums) {
            if (qid.equals(album.getString("tvQid"))) {
                return album;
            }
        }
        return null;
    }

    private JSONObject albumList(List<JSONObject> all, int pageNo, int pageSize) {
        List<JSONObject> page = page(all, pageNo, pageSize);
        if (page.isEmpty()) {
            return error(EMPTY_CODE);
        }
        return ok().fluentPut("total", all.size()).fluentPut("docs", "").fluentPut("data", page);
    }

    private static List<JSONObject> page(List<JSONObject> all, int pageNo, int pageSize) {
        int start = Math.max(0, (pageNo - 1) * pageSize);
        int end = Math.min(all.size(), start + Math.max(0, pageSize));
        return start >= end ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(all.subList(start, end));
    }

    private static Comparator<JSONObject> byDesc(final String key) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(key), a.getLongValue(key));
            }
        };
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("code", "A00000");
    }

    private static JSONObject error(String code) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", "no data");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
