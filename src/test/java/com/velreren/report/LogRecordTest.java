/*
 * Exercises LogRecord against the recorder that the application initialises at start. It checks
 * the level tags in the collected log, the trimming of a full trace file, the start of the logcat
 * recording service, and feedback sent to a local FeedbackServer. Feedback results arrive through
 * a listener that fills the two-slot result array, and await polls that array while idling the
 * main looper.
 */
package com.velreren.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.log.logcat.LogcatController;
import com.velreren.report.log.logcat.messenger.MessengerService;
import com.velreren.report.log.logcat.service.LogcatRecordingService;
import com.velreren.report.server.FeedbackServer;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.util.FileLogWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The app inits the recorder at start (VodApplication); these run against that recorder. */
@RunWith(RobolectricTestRunner.class)
public class LogRecordTest {
    /**
     * Started once before all tests and shared by them, so each test reads its own form by the id
     * it was given.
     */
    private static FeedbackServer server;
    /**
     * Slot 0 holds "success" or "failed" and slot 1 the id or code; JUnit makes a new instance per
     * test, so both start null.
     */
    private final String[] result = new String[2];

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedbackServer.start();
    }

    @Test
    public void loggedLinesComeBackWithTheirLevels() {
        LogRecord.v("T", "verbose line");
        LogRecord.d("T", "debug line");
        LogRecord.w("T", "warn line");
        LogRecord.e("T", "error line");
        String log = LogRecord.getAllLog();
        // The whole log is the failure message; each line carries its level letter and shows the
        // tag followed by two spaces and a colon.
        assertTrue(log, log.contains(" V ") && log.contains("T  : verbose line"));
        assertTrue(log, log.contains(" D ") && log.contains("T  : debug line"));
        assertTrue(log, log.contains(" W ") && log.contains("T  : warn line"));
        assertTrue(log, log.contains(" E ") && log.contains("T  : error line"));
    }

    @Test
    public void aFullTraceFileKeepsOnlyItsUploadTail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cap is set in MB, so one 1,048,576-character write fills a file.
        LogRecord.setEachRecordFileMaxSize(1); // MB
        try {
            // Builds 1,048,576 't' characters by replacing the NULs of a fresh char array.
            FileLogWriter.appendToLog(context, new String(new char[1024 * 1024]).replace('\0', 't'), 1);
            Thread.sleep(1100); // files are named to the second
            FileLogWriter.appendToLog(context, "next", 1);
            // the last 100 KB (the trace upload limit) and the new line, well under the limit
            assertEquals(100 * 1024 + 4, FileLogWriter.getFile(context, 1).length());
        } finally {
            // Restores a 10 MB cap even if the test fails, so other tests are not trimmed.
            LogRecord.setEachRecordFileMaxSize(10);
        }
    }

    @Test
    public void recordingStartsItsServiceOnceAndTheMessengerEndsTheSession() throws Exception {
        // 400 MB free where the records go (external storage, else the cache).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // 100,000 free blocks are also registered for the cache directory, the fallback location.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 100000, 100000);
        assertTrue(LogRecord.startRecord());
        Intent started;
        do { // the app starts services of its own too
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LogcatRecordingService.class.getName().equals(started.getComponent().getClassName()));
        // The default is true, so only an extra explicitly set to false passes, which marks a
        // manual start.
        assertFalse(started.getBooleanExtra("isAuto", true));
        // Refused while the feedback of the session started is not complete.
        assertFalse(LogRecord.startRecord());

        // Builds the service through its Robolectric lifecycle and binds it to get the Messenger
        // binder.
        IBinder binder = Robolectric.buildService(MessengerService.class).create().get().onBind(new Intent());
        // The flag is reset so that the assertion proves this message set it.
        LogcatController.killed = false;
        new Messenger(binder).send(Message.obtain(null, MessengerService.MSG_TAG_KILL_FLAG));
        // The message is handled on the main looper, so idling delivers it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LogcatController.killed);
    }

    @Test
    public void feedbackWithLogsIsStoredUnderTheIdTheServerGave() throws Exception {
        // This line must come back inside the uploaded log.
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
        // The server's id comes first in the upload body, followed by the fixed section markers.
        assertTrue(upload, upload.startsWith(id + "&=fb=&speed_test&=fb=&CDNInfo:{"));
        assertTrue(upload, upload.contains("Player  : stalled at 00:12"));
    }

    @Test
    public void refusedFormGivesTheFailureCode() throws Exception {
        // Empty content is the case the server refuses, and it answers with code E00002.
        LogRecord.sendFeedback(new UploadExtraInfo(), new UploadOption(), new Feedback("detail", "", "play", "3"), listener());
        await();
        assertEquals("failed", result[0]);
        assertEquals("E00002", result[1]);
    }

    private IFeedbackResultListener listener() {
        return new IFeedbackResultListener() {
            @Override
            public void sendReportSuccess(String id, String detail) {
                // The id or code is written before the status, so once await sees slot 0 set, slot
                // 1 is already filled.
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
        // Gives up silently after 20 seconds; the caller's assertions then fail on the null
        // status.
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
