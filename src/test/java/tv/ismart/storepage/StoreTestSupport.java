package tv.ismart.storepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import tv.solrora.server.LocalApiServer;

/** The store tests' local server with the shop data, and screens started by their action. */
abstract class StoreTestSupport {
    protected LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
        server.putAll(new String(Files.readAllBytes(new File("src/test/resources/store/shop.json").toPath()),
                StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the activity that the manifest gives for the intent's action. */
    static <T extends Activity> T start(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s; returns whether it held. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
