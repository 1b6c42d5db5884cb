/*
 * Prints the view tree of one screen of the app. start serves the API and the host's playback,
 * show builds the intent from system properties, starts the matching activity and lets it load,
 * and print walks the visible views depth first.
 */
package tv.solrora.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tv.solrora.server.LocalApiServer;

/**
 * Starts the app under Robolectric, its host here: the real VodApplication, then the activity that
 * the manifest gives for the action named by -Daction (extras as -Dextras=key=value;key=value),
 * and prints what the screen shows, with the local API server (stubs/data/api.json) answering the
 * app's requests. Run it with: mvn -B test -Dtest=StartApp -Daction=...
 * The screen is a TV's (1280x720 dp, landscape).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server and host playback are set up before show, so the screen's first requests and
        // its service binding are answered.
        LocalApiServer server = LocalApiServer.start();
        Screens.hostPlayback();
        System.out.println("API server: " + server.url());
        try {
            show();
            System.out.println("API server requests: " + server.requests());
        } finally {
            // Stops the server even when show throws.
            server.stop();
        }
    }

    private void show() {
        // With no action given, the empty action resolves to no activity and only a message is
        // printed.
        String action = System.getProperty("action", "");
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = new Intent(action);
        String extras = System.getProperty("extras", "");
        // Each pair is split at its first '=': pairs with no key or no '=' are skipped. Values of
        // up to 9 digits with an optional minus always fit an int and become int extras.
        // Everything else is a string: "pk=5" gives the int 5, while "url=/api/item/5/" and a
        // 10-digit number stay strings.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("no activity for action '" + action + "'");
            return;
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // The class named by the manifest must be on the test class path, so a missing class
            // is turned into an unchecked failure.
            throw new IllegalStateException(e);
        }
        // the screen loads over HTTP: let its answers arrive
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        System.out.println("activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView's text is printed in quotes after its class name, and each level of children
        // is indented two more spaces.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
