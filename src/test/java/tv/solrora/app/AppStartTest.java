/*
 * Checks that the manifest starts VodApplication, and that creating LoadResActivity sets the
 * dex-installed flag in VodApplication's shared preferences while the activity stays open. The
 * activity's AsyncTask runs on a thread the test keeps, so the test can poll the flag from its own
 * thread and then interrupt and join that worker.
 */
package tv.solrora.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestStartsVodApplicationAndLoadResActivityInstallsTheDex() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof VodApplication);

        // The load task runs on a thread of the test's own, so that its fixed wait can be cut short
        // and its onPostExecute (which ends the process) is never reached.
        AtomicReference<Thread> worker = new AtomicReference<>();
        // Every command given to the paused AsyncTask executor gets a new thread. worker holds the
        // last one started.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            Thread thread = new Thread(command);
            worker.set(thread);
            thread.start();
        });
        ActivityController<LoadResActivity> controller = Robolectric.buildActivity(LoadResActivity.class).create();

        SharedPreferences preferences = application.getSharedPreferences(VodApplication.PREFS_NAME,
                Context.MODE_MULTI_PROCESS);
        // Polls for at most 10 s in real time, in 20 ms steps, because the flag is written by the
        // worker thread.
        long end = System.currentTimeMillis() + 10000;
        while (!preferences.getBoolean(VodApplication.KEY_DEX_INSTALLED, false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Interrupting cuts the task's wait short, and join makes sure the worker has ended before
        // the asserts. If no task was started, worker.get() is null and this throws.
        worker.get().interrupt();
        worker.get().join();

        assertTrue(preferences.getBoolean(VodApplication.KEY_DEX_INSTALLED, false));
        assertFalse(controller.get().isFinishing());
    }
}
