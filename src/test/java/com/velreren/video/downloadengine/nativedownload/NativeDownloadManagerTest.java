/*
 * Drives the NativeDownloadManager singleton against a local video server that serves four random
 * segments. The tests cover size fetching, stop and resume, deletion, network loss, and truncated
 * and chunked segments. The listener puts states, error codes and deleted video names onto one
 * blocking queue, which next() takes from in order. atFirstSegment is a one-shot hook, run by the
 * first progress report that has downloaded bytes, used to act in the middle of a download.
 * LocalHeaderSource reads each segment's status and offset from the file header, and segmentInFile
 * uses them to compare the stored bytes with what the server sent.
 */
package com.velreren.video.downloadengine.nativedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.constants.TaskId;
import com.velreren.video.downloadengine.hls.LocalHeaderSource;
import com.velreren.video.downloadengine.model.Segment;
import com.velreren.videoserver.VideoApiServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeDownloadManagerTest {
    private static final int SEGMENTS = 4;
    private VideoApiServer server;
    /**
     * Segment i is 300 × 1024 + i bytes (307,200 to 307,203), filled from seed 7, so every run
     * gets the same data.
     */
    private final byte[][] segments = new byte[SEGMENTS][];
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private DownloadEngine engine;
    private DownloadInfo info;
    /**
     * volatile because the test thread sets it and the listener's thread reads and clears it.
     */
    private volatile Runnable atFirstSegment;

    @Before
    public void setUp() throws Exception {
        Random random = new Random(7);
        for (int i = 0; i < SEGMENTS; i++) {
            segments[i] = new byte[300 * 1024 + i];
            random.nextBytes(segments[i]);
        }
        server = new VideoApiServer().start();
        // the engine's reachability check asks this machine's server
        System.setProperty("velreren.network.check", server.getBaseUrl());
        server.addVideo("v1", "hd", segments);
        File file = File.createTempFile("video", ".qvi");
        // The delete leaves a unique path with no file behind it, so the engine starts from an
        // empty file.
        file.delete();
        info = new DownloadInfo();
        info.setVideoName("v1_1");
        // The playlist path follows from addVideo("v1", "hd").
        info.setUrl(server.getBaseUrl() + "/media/v1_hd.m3u8");
        info.setFilePath(file.getPath());
        info.setTaskId(TaskId.AddTask);
        // A singleton, so each setUp replaces the listener left by the previous test.
        engine = NativeDownloadManager.getInstance();
        engine.setListener(new DownloadListener() {
            @Override
            public void onSateChange(DownloadStatus status) {
                events.add(status.getState());
            }

            @Override
            public void onPercentChange(DownloadStatus status) {
                // Reading the hook once into a local keeps the null check and the run on the same
                // value; it is cleared before running, so later reports do not repeat it.
                Runnable action = atFirstSegment;
                if (action != null && status.getDownloadedSize() > 0) {
                    atFirstSegment = null;
                    action.run();
                }
            }

            @Override
            public void onError(DownloadStatus status) {
                events.add(status.getErrorCode());
            }

            @Override
            public void onDeleteCompleted(List<DownloadStatus> deleted, List<DownloadStatus> failed) {
                for (DownloadStatus status : deleted) {
                    events.add(status.getVideoName());
                }
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("velreren.network.check");
        new File(info.getFilePath()).delete();
    }

    private Object next() throws InterruptedException {
        // Waits up to 30 seconds; a null means the engine reported nothing in that time.
        Object event = events.poll(30, TimeUnit.SECONDS);
        assertTrue("no event", event != null);
        return event;
    }

    /** The bytes that the downloaded file holds for segment i, at the offset its header gives. */
    private byte[] segmentInFile(int i) throws Exception {
        LocalHeaderSource header = new LocalHeaderSource(info.getFilePath());
        header.build();
        byte[] data = new byte[segments[i].length];
        try (RandomAccessFile file = new RandomAccessFile(info.getFilePath(), "r")) {
            file.seek(header.getSegmentList().getItems().get(i).getOffset());
            file.readFully(data);
        }
        return data;
    }

    private String segmentPath(int i) {
        return "/media/v1_hd/" + i + ".ts";
    }

    @Test
    public void downloadsStopsResumesAndDeletes() throws Exception {
        final BlockingQueue<DownloadStatus> sizes = new LinkedBlockingQueue<DownloadStatus>();
        engine.fetchMediaInfo(info, new MediaInfoCallback() {
            @Override
            public void onGetMediaInfoSuccess(DownloadStatus status) {
                sizes.add(status);
            }

            @Override
            public void onGetMediaInfoFailed(DownloadStatus status) {
            }
        });
        // 4 × 307,200 + (0 + 1 + 2 + 3) = 1,228,806 bytes expected.
        long total = 0;
        for (byte[] s : segments) {
            total += s.length;
        }
        assertEquals(total, sizes.poll(10, TimeUnit.SECONDS).getTotalSize());
        assertTrue(engine.canAccessFile(info));

        // Stops right after the first bytes arrive, then queues "stopped", so the order STARTED,
        // "stopped" is checked.
        atFirstSegment = () -> {
            engine.stopDownload(info);
            events.add("stopped");
        };
        engine.startDownload(info);
        assertEquals(DownLoadState.STARTED, next());
        assertEquals("stopped", next());
        Thread.sleep(500);
        LocalHeaderSource header = new LocalHeaderSource(info.getFilePath());
        assertEquals(ErrorCodes.SUCCESS, header.build());
        List<Segment> stopped = header.getSegmentList().getItems();
        assertEquals(Segment.DONE, stopped.get(0).getStatus());
        // After the stop, the first segment is DONE and the last is still PENDING.
        assertEquals(Segment.PENDING, stopped.get(SEGMENTS - 1).getStatus());

        engine.startDownload(info);
        assertEquals(DownLoadState.STARTED, next());
        assertEquals(DownLoadState.COMPLETED, next());
        // A single hit on segment 0 shows that the resume skipped a segment already done.
        assertEquals(1, server.getHits(segmentPath(0)));
        // the size query and the first start read the playlist; the resume reads the file header
        assertEquals(2, server.getHits("/media/v1_hd.m3u8"));

        header = new LocalHeaderSource(info.getFilePath());
        header.build();
        for (int i = 0; i < SEGMENTS; i++) {
            assertEquals(Segment.DONE, header.getSegmentList().getItems().get(i).getStatus());
            assertArrayEquals(segments[i], segmentInFile(i));
        }

        engine.deleteFiles(Collections.singletonList(info));
        // The deletion is reported by the video name set on the info.
        assertEquals("v1_1", next());
        assertFalse(new File(info.getFilePath()).exists());
    }

    @Test
    public void twoDeletionsInARowAreBothCarriedOut() throws Exception {
        DownloadInfo other = new DownloadInfo();
        other.setVideoName("v2_1");
        // This file exists but was never downloaded; its info has no URL.
        other.setFilePath(File.createTempFile("video", ".qvi").getPath());
        // Both deletions run back to back from inside the listener while info is downloading.
        atFirstSegment = () -> {
            engine.deleteFiles(Collections.singletonList(info));
            engine.deleteFiles(Collections.singletonList(other));
        };
        engine.startDownload(info);
        assertEquals(DownLoadState.STARTED, next());
        // The sets compare the two reported names in either order.
        assertEquals(new HashSet<Object>(Arrays.asList("v1_1", "v2_1")), new HashSet<Object>(Arrays.asList(next(), next())));
        assertFalse(new File(info.getFilePath()).exists());
        assertFalse(new File(other.getFilePath()).exists());
    }

    @Test
    public void serverGoneIsANetworkError() throws Exception {
        engine.startDownload(info);
        assertEquals(DownLoadState.STARTED, next());
        // the reachability check asks the same, then gone, server
        server.stop();
        assertEquals(ErrorCodes.ERROR_NETWORK, next());
        // Stops the singleton so the failed task does not run on into the next test.
        engine.stopDownload(info);
    }

    @Test
    public void segmentCutShortIsRetriedThenReported() throws Exception {
        // The server serves segment 1 cut short.
        server.setShortSegment(1);
        engine.startDownload(info);
        assertEquals(DownLoadState.STARTED, next());
        assertEquals(ErrorCodes.ERROR_REMOTE_SERVER, next());
        // the first answer and five retries
        assertEquals(6, server.getHits(segmentPath(1)));
    }

    @Test
    public void aChunkedSegmentIsWrittenWhole() throws Exception {
        // The server sends segment 1 with chunked transfer encoding, so the engine has no length
        // known in advance.
        server.setChunkedSegment(1);
        engine.startDownload(info);
        assertEquals(DownLoadState.STARTED, next());
        assertEquals(DownLoadState.COMPLETED, next());
        assertArrayEquals(segments[1], segmentInFile(1));
    }
}
