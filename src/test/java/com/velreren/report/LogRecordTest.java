package com.velreren.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.server.FeedbackServer;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app inits the recorder at start (VodApplication); these run against that recorder. */
@RunWith(RobolectricTestRunner.class)
public class LogRecordTest {
    private static FeedbackServer server;
    private final String[] result = new String[2];

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedbackServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loggedLinesComeBackWithTheirLevels() {
        LogRecord.v("T", "verbose line");
        LogRecord.d("T", "debug line");
        LogRecord.w("T", "warn line");
        LogRecord.e("T", "error line");
        String log = LogRecord.getAllLog();
        assertTrue(log, log.contains(" V ") && log.contains("T  : verbose line"));
        assertTrue(log, log.contains(" D ") && log.contains("T  : debug line"));
        assertTrue(log, log.contains(" W ") && log.contains("T  : warn line"));
        assertTrue(log, log.contains(" E ") && log.contains("T  : error line"));
    }

    @Test
    public void feedbackWithLogsIsStoredUnderTheIdTheServerGave() throws Exception {
        LogRecord.i("Player", "stalled at 00:12");
        Feedback feedback = new Feedback("detail", "video stalls", "play", "3");
        LogRecord.sendFeedback(new UploadExtraInfo(), new UploadOption(), feedback, listener());
        await();
        assertEquals("success", result[0]);
        String id = result[1];
        assertEquals("video stalls", server.getForm(id).getString("content"));
        assertEquals(3, server.getForm(id).getInt("category_id"));
        String upload = server.getUpload(id);
        assertNotNull(upload);
        assertTrue(upload, upload.startsWith(id + "&=fb=&speed_test&=fb=&CDNInfo:{"));
        assertTrue(upload, upload.contains("Player  : stalled at 00:12"));
    }

    @Test
    public void refusedFormGivesTheFailureCode() throws Exception {
        LogRecord.sendFeedback(new UploadExtraInfo(), new UploadOption(), new Feedback("detail", "", "play", "3"), listener());
        await();
        assertEquals("failed", result[0]);
        assertEquals("E00002", result[1]);
    }

    private IFeedbackResultListener listener() {
        return new IFeedbackResultListener() {
            @Override
            public void sendReportSuccess(String id, String detail) {
                result[1] = id;
                result[0] = "success";
            }

            @Override
            public void sendReportFailed(String code) {
                result[1] = code;
                result[0] = "failed";
            }
        };
    }

    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
