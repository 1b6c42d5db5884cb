/*
 * Drives DownloadManager against a local HTTP server that serves a fixed random file in byte
 * ranges and records each Range header it gets. The server holds its answer to the second request
 * on a latch, so a test can pause while one part is in flight and then release it. After each step
 * the test checks the stored DownloadEntity row, found by the URL's MD5, and the written file. Two
 * more tests start from states a past run could leave: a row still marked DOWNLOADING with part of
 * the file written, and a file on disk that has no row.
 */
package cn.cysazo.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import cn.cysazo.injectdb.library.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Size of each ranged request the tests expect; every full range asserted below spans this
     * many bytes, for example 0-5242880.
     */
    private static final int PART = 5242881;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two full parts plus 4000 bytes, 10489762 in all, so the third request is cut short: its
     * asked end 15728642 is clamped to 10489761, giving 4000 bytes.
     */
    private final byte[] data = new byte[2 * PART + 4000];
    /**
     * Handler threads add to this while the test thread reads it, hence a copy-on-write list; it
     * keeps the requests in arrival order.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** Holds back the answer to the second request until the test lets it go. */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same content on every run, so a failing comparison reproduces.
        new Random(4).nextBytes(data);
        // Port 0 lets the system pick a free port; the real one is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Only the second request waits; the first and third are answered at once.
            if (ranges.size() == 2) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
            assertTrue(m.matches());
            int from = Integer.parseInt(m.group(1));
            // A range running past the end gets a short 206 whose Content-Range carries the real
            // total length.
            int to = Math.min(Integer.parseInt(m.group(2)), data.length - 1);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            exchange.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, from, to - from + 1);
            }
        });
        server.start();
        // The query string is part of the URL and of its MD5, yet the file is still saved as
        // update.apk, as the tests assert.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk?v=2";
    }

    @After
    public void tearDown() {
        // Releases any handler still held on the gate, for example when a test failed before
        // releasing it, so stopping the server does not leave that thread waiting.
        gate.countDown();
        server.stop(0);
    }

    /**
     * Looks the row up by the MD5 of url; returns null while no row exists, which the third test
     * allows for.
     */
    private DownloadEntity row() {
        return new Select().from(DownloadEntity.class).where("url_md5 = ?", Md5.md5String(url)).executeSingle();
    }

    /**
     * Polls every 20 ms for up to 20 seconds, then asserts the condition once more, so a timeout
     * fails the test instead of passing silently.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void downloadsInRangedPartsPausesAndResumes() throws Exception {
        String dir = folder.newFolder().getPath();
        DownloadManager.getInstance().start(url, "Update", "{\"v\":2}", dir);

        // Two recorded ranges mean the first part is done and the second request is held on the
        // gate, so the pause lands while a part is in flight.
        await(() -> ranges.size() == 2);
        DownloadManager.getInstance().pause(url, dir);
        assertEquals(DownloadStatus.PAUSE, row().status);
        // At the pause only the first part, PART bytes, is counted.
        assertEquals(PART, row().download_length);

        // The part in flight is still written; no further part is asked for while paused.
        gate.countDown();
        await(() -> row().download_length == 2 * PART);
        // Waits over a second after the in-flight part lands to show that pausing stops new
        // requests rather than just delaying them.
        Thread.sleep(1200);
        assertEquals(2, ranges.size());

        // Resuming continues from byte 10485762, the end of the two finished parts.
        DownloadManager.getInstance().resume(url, dir);
        await(() -> row().status == DownloadStatus.COMPLETED);
        assertEquals(Arrays.asList("bytes=0-5242880", "bytes=5242881-10485761", "bytes=10485762-15728642"), ranges);
        File file = new File(dir, "update.apk");
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        DownloadEntity row = row();
        assertEquals(data.length, row.download_length);
        assertEquals(data.length, row.total_length);
        assertEquals(file.getAbsolutePath(), row.savePath);
        assertEquals("Update", row.title);
        assertEquals("{\"v\":2}", row.json);
    }

    @Test
    public void rowLeftDownloadingByADeadProcessResumes() throws Exception {
        // The gate is opened first, so no request is held in this test.
        gate.countDown();
        String dir = folder.newFolder().getPath();
        File file = new File(dir, "update.apk");
        // Writes the first part and a DOWNLOADING row by hand, as a process that died mid-download
        // would leave them.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(data, 0, PART);
        }
        DownloadEntity left = new DownloadEntity();
        left.url = url;
        left.url_md5 = Md5.md5String(url);
        left.savePath = file.getAbsolutePath();
        left.download_length = PART;
        left.status = DownloadStatus.DOWNLOADING;
        left.save();

        // start on a URL whose row is still DOWNLOADING continues from download_length, so the
        // first request asks from byte 5242881.
        DownloadManager.getInstance().start(url, "Update", "{}", dir);
        await(() -> row().status == DownloadStatus.COMPLETED);
        assertEquals("bytes=5242881-10485761", ranges.get(0));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void fileLeftWithoutARowIsDownloadedAgain() throws Exception {
        gate.countDown();
        String dir = folder.newFolder().getPath();
        File file = new File(dir, "update.apk");
        // A full-length file of other bytes with no row must not be taken as already downloaded.
        byte[] junk = new byte[data.length];
        new Random(5).nextBytes(junk);
        Files.write(file.toPath(), junk);

        DownloadManager.getInstance().start(url, "Update", "{}", dir);
        await(() -> row() != null && row().status == DownloadStatus.COMPLETED);
        // Three ranges show the download began again at byte 0 and overwrote the stale content.
        assertEquals(3, ranges.size());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }
}
