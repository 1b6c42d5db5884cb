/*
 * One HttpServer, started once for the class, answers every path and records each request URI. It
 * can fail a set number of plain requests with status 500, while stream paths under /f4v/ always
 * get a body of zeros. The ping-back and speed-test code find the server through system
 * properties. Results are read by polling: request URIs through find and callback events through
 * first. All waits go through await, which also runs the main looper so that work posted there is
 * delivered.
 */
package com.velreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.netdoc.FileType;
import com.netdoc.StepType;
import com.sun.net.httpserver.HttpServer;
import com.velreren.ads.constants.TrackingParty;
import com.velreren.ads.internal.HttpGetAsyncClient;
import com.velreren.ads.internal.IAdsCallback;
import com.velreren.speedrunner.speedrunner.IRunCheckCallback;
import com.velreren.speedrunner.speedrunner.core.SpeedRunner;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.qiyipingback.QiyiPingBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Ping-back events, a speed test and ad tracking pings against one local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class SdkPingsTest {
    /**
     * Body size of each stream response; the speed test expects its progress to reach exactly
     * this.
     */
    private static final int STREAM_SIZE = 256 * 1024;
    private static HttpServer server;
    /**
     * Handler threads add and the test thread scans, so the list is synchronized and every scan
     * takes its lock.
     */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Number of plain requests still to fail.
     */
    private static final AtomicInteger failures = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            boolean stream = ex.getRequestURI().getPath().startsWith("/f4v/");
            // Each plain request uses up one failure. Set to 1, the first request sees 1 and gets
            // 500, and the next sees 0 and gets 200; the counter keeps going negative after that,
            // which still means 200.
            int status = !stream && failures.getAndDecrement() > 0 ? 500 : 200;
            byte[] body = stream ? new byte[STREAM_SIZE] : "ok".getBytes();
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange ends the response so the client's read completes.
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The ping-back sender is pointed at /b on this server and the speed test at its root.
        System.setProperty("velreren.pingback.url", base + "/b");
        System.setProperty("netdoc.server", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * These are the ids the assertions look for: qpId 202 as album, tvQid 303 as album_tvid, and
     * tvQid with vid v404 in the stream path /f4v/303/v404.
     */
    private static Album album() {
        Album album = new Album();
        album.qpId = "202";
        album.tvQid = "303";
        album.vid = "v404";
        return album;
    }

    @Test
    public void pingBackEventsArriveWithTheirParameters() throws Exception {
        QiyiPingBack.get().init(RuntimeEnvironment.getApplication(), false, "5.2", "tv-ch");
        // A 500 ms send delay lets the test check that the login ping is held back at least that
        // long.
        QiyiPingBack.get().setDelaySendDuration(500);
        long sent = System.currentTimeMillis();
        QiyiPingBack.get().loginEvent("ok");
        QiyiPingBack.get().authPlayer(album(), "http://cdn/x.m3u8", "c1v");
        // Recorded URIs hold only path and query, so a dummy scheme and host are put in front for
        // Uri to parse the query parameters.
        Uri login = Uri.parse("http://h" + await(() -> find("event=loginEvent")));
        assertTrue(System.currentTimeMillis() - sent >= 500);
        // The delay is cleared at once, because the ping-back object is shared and later pings
        // should go out without it.
        QiyiPingBack.get().setDelaySendDuration(0);
        assertEquals("general", login.getQueryParameter("t"));
        assertEquals("ok", login.getQueryParameter("status"));
        assertEquals("5.2", login.getQueryParameter("v"));
        assertEquals("tv-ch", login.getQueryParameter("de"));
        // Only the length of sk is checked, 32 characters, not its content.
        assertEquals(32, login.getQueryParameter("sk").length());
        Uri auth = Uri.parse("http://h" + await(() -> find("event=authPlayer")));
        assertEquals("202", auth.getQueryParameter("album"));
        assertEquals("303", auth.getQueryParameter("album_tvid"));
        assertEquals("c1v", auth.getQueryParameter("c1"));
        // The auth ping carries the same player event id the object holds afterwards.
        assertEquals(QiyiPingBack.get().getPlayerEventId(), auth.getQueryParameter("ve"));
        // The play after the auth keeps its id; after a switch, so does the next one.
        QiyiPingBack.get().initPlayer(album(), "http://cdn/x.m3u8", "c1v", 0L);
        String ve = QiyiPingBack.get().getPlayerEventId();
        QiyiPingBack.get().switchPlayerEvent(true);
        QiyiPingBack.get().initPlayer(album(), "http://cdn/x.m3u8", "c1v", 0L);
        assertEquals(ve, QiyiPingBack.get().getPlayerEventId());
    }

    @Test
    public void speedTestReportsTheSpeedOfTheDownload() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        SpeedRunner.get().initialize("common", "cache");
        // Records one string per callback; onDownloadProgress records only the call where
        // downloaded equals total.
        SpeedRunner.get().setSpeedListener(new IRunCheckCallback() {
            public void onReportStatus(String vid, int step) { events.add("step " + step); }
            public void onDownloadProgress(String vid, int downloaded, int total) {
                if (downloaded == total) events.add("downloaded " + total);
            }
            public void onSuccess(int step, int avgSpeed, String json) { events.add("success " + step + " " + avgSpeed); }
            public void onFailed(String json) { events.add("failed " + json); }
            public void onSendLogResult(int result) { }
        });
        SpeedRunner.get().runSpeed(RuntimeEnvironment.getApplication(), album(), false, FileType.TYPE_F4V.ordinal(), "", "", 0);
        // Takes whichever of success or failure arrives first; a failure string then fails the
        // next assert with the string as its message.
        String result = await(() -> first(events, "success", "failed"));
        assertTrue(result, result.startsWith("success " + StepType.COMPLETE.ordinal() + " "));
        // The third field is the average speed, which must be above zero.
        assertTrue(result, Integer.parseInt(result.split(" ")[2]) > 0);
        // Progress must have reached the full stream size, and the DOWNLOAD step must have been
        // reported.
        assertTrue(events.toString(), events.contains("downloaded " + STREAM_SIZE) && events.contains("step " + StepType.DOWNLOAD.ordinal()));
        assertTrue(find("/f4v/303/v404"), find("/f4v/303/v404") != null);
    }

    @Test
    public void trackingPingIsRetriedOnServerErrorThenFailsWhenTheServerStaysDown() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/track?ad=7";
        // With one failure, the first try gets 500 and the retry succeeds, reported as
        // requestCount 2.
        failures.set(1);
        assertEquals("success 2", track(url));
        // With three failures, requests see 3, 2 and 1 in turn, so up to three get 500; the client
        // then reports httperror with requestCount -1.
        failures.set(3);
        assertEquals("httperror -1", track(url));
    }

    /**
     * Sends one tracking request and waits for its callback, which stores status and requestCount
     * joined by a space; the one-slot array lets the anonymous callback hand the result back.
     */
    private static String track(String url) throws Exception {
        final String[] result = new String[1];
        new HttpGetAsyncClient(RuntimeEnvironment.getApplication(), new IAdsCallback() {
            public void addTrackingEventCallback(int adId, TrackingParty party, String status, Map<String, String> params) {
                result[0] = status + " " + params.get("requestCount");
            }
        }, null, false).execute(url, "7", "", "impression", "cupid");
        return await(() -> result[0]);
    }

    private static String find(String part) {
        // Iterating a synchronized list needs its lock, or an add from a handler thread could
        // break the loop.
        synchronized (requests) {
            for (String r : requests) {
                if (r.contains(part)) return r;
            }
        }
        return null;
    }

    /**
     * Returns the first recorded event that starts with any of the prefixes, or null while none
     * has arrived.
     */
    private static String first(List<String> events, String... prefixes) {
        synchronized (events) {
            for (String e : events) {
                for (String p : prefixes) if (e.startsWith(p)) return e;
            }
        }
        return null;
    }

    /**
     * Polls every 20 ms for up to 20 seconds, idling the main looper each round so callbacks
     * posted there run. It returns the value, or null on timeout, and leaves the check to the
     * caller.
     */
    private static String await(Callable<String> value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        String v;
        while ((v = value.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return v;
    }
}
