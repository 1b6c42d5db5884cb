/*
 * Each checkPlay runs its test on a new thread, filed under the vid in the running map so that
 * stopPlay, and uninitNetDoctor for every filed vid, can interrupt it; the flag is checked only
 * after each read returns, and an interrupted test then returns with no result sent, while the
 * finally block drops the entry however the test ends. Every callback reads the volatile listener
 * once into a local, so setListener may swap or clear it mid-test, and events with no listener set
 * are dropped.
 */
package com.netdoc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the native network-test library (NetDoc), which can't be had. checkPlay measures
 * a real download of the video's stream from the test server, a setting (system property
 * netdoc.server, this machine unless set): GET {server}/{f4v|hls}/{tvid}/{vid}?{signed params}.
 * Each step reached, the progress and at the end a JSON report go to the listener:
 * {"playResult":{"step":COMPLETE,"cache_Status":{"avg_speed":KB/s,"bytes":n,"duration":ms}}}, or
 * the step reached with the error. sendLogInfo posts the text to {server}/log.
 */
public class NetDocConnector {
    public static final String SERVER_PROPERTY = "netdoc.server";

    private volatile NetDocListenerInterface listener;
    private final Map<String, Thread> running = new ConcurrentHashMap<String, Thread>();

    private static String server() {
        return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8093");
    }

    public void initNetDoctor(String commonDir, int platform, String cachePath) {
    }

    public void uninitNetDoctor() {
        for (String vid : running.keySet()) {
            stopPlay(vid);
        }
    }

    public void setListener(NetDocListenerInterface listener) {
        this.listener = listener;
    }

    public void stopPlay(String vid) {
        Thread thread = vid == null ? null : running.remove(vid);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void sendLogInfo(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -1;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(server() + "/log").openConnection();
                    c.setDoOutput(true);
                    OutputStream out = c.getOutputStream();
                    out.write(text.getBytes("UTF-8"));
                    out.close();
                    result = c.getResponseCode() == 200 ? 0 : -1;
                    c.disconnect();
                } catch (Exception e) {
                    result = -1;
                }
                NetDocListenerInterface l = listener;
                if (l != null) {
                    l.onSendlogResult(result);
                }
            }
        }).start();
    }

    public void checkPlay(final int fileType, final TaskInfo task, final String params) {
        final String vid = task.vid;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StepType step = StepType.START;
                try {
                    state(vid, step);
                    String url = server() + "/" + (fileType == FileType.TYPE_F4V.ordinal() ? "f4v" : "hls") + "/"
                            + task.tvid + "/" + vid + (params == null || params.isEmpty() ? "" : "?" + params);
                    step = StepType.CONNECT;
                    state(vid, step);
                    long start = System.currentTimeMillis();
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    if (c.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + c.getResponseCode());
                    }
                    int total = c.getContentLength();
                    step = StepType.DOWNLOAD;
                    state(vid, step);
                    InputStream in = c.getInputStream();
                    byte[] buf = new byte[16384];
                    int downloaded = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (Thread.currentThread().isInterrupted()) {
                            in.close();
                            return;
                        }
                        downloaded += n;
                        NetDocListenerInterface l = listener;
                        if (l != null) {
                            l.onDownloadProgress(vid, downloaded, total);
                        }
                    }
                    in.close();
                    long duration = Math.max(1, System.currentTimeMillis() - start);
                    step = StepType.COMPLETE;
                    state(vid, step);
                    result(vid, new JSONObject().put("step", step.ordinal()).put("cache_Status", new JSONObject()
                            .put("avg_speed", (int) (downloaded * 1000L / 1024 / duration))
                            .put("bytes", downloaded).put("duration", duration)));
                } catch (Exception e) {
                    try {
                        result(vid, new JSONObject().put("step", step.ordinal()).put("error", String.valueOf(e)));
                    } catch (JSONException ignored) {
                    }
                } finally {
                    running.remove(vid);
                }
            }
        });
        if (vid != null) {
            running.put(vid, thread);
        }
        thread.start();
    }

    private void state(String vid, StepType step) {
        NetDocListenerInterface l = listener;
        if (l != null) {
            l.onTestState(vid, step.ordinal());
        }
    }

    private void result(String vid, JSONObject playResult) throws JSONException {
        NetDocListenerInterface l = listener;
        if (l != null) {
            l.onTestResult(vid, new JSONObject().put("playResult", playResult).toString());
        }
    }
}
