/*
 * Seeds three HostConfigProvider instances, under the config, multiscreen and system-property
 * authorities. It then checks that ConfigProxy maps each stored string to its getter and that a
 * later provider update reaches the proxy. It also checks that SysPropertiesProxy reads a
 * property, falls back to a default and writes a new value through the same kind of provider.
 */
package com.lanvezo.ott.proxy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.ott.provider.HostConfigProvider;
import com.lanvezo.ott.proxy.data.MultiScreenDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the host's config through ConfigProxy and writes a system property back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigProxyTest {

    /**
     * Registers a HostConfigProvider under the authority and inserts one row built from
     * alternating key and value arguments; an odd number of arguments would throw at keyValues[i +
     * 1].
     */
    private static void give(String authority, String path, String... keyValues) {
        Robolectric.setupContentProvider(HostConfigProvider.class, authority);
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://" + authority + path), values);
    }

    @Test
    public void readsEachHostConfigValueAndWritesAPropertyBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Flags arrive as strings. VodShowNetInfo and LoadGuideVideo set to 1 read as true,
        // UmengFlag 0 makes useUmeng false, and OttMode 10 reads as inside-lite mode.
        give("com.lanvezo.ott.provider.config", "/local", "SN", "SN-77", "TVID", "TV-9", "TVProfile", "uhd",
                "SysLoadingBg", "/sys/bg.png", "TargetOEM", "oem-a", "LauncherNavModel", "grid",
                "VodShowNetInfo", "1", "OttMode", "10", "LoadGuideVideo", "1", "UmengFlag", "0");
        give("com.lanvezo.ott.provider.multiscreenconfig", "/config", "SupportMultiScreen", "1",
                "HisAndFavSrvAddress", "http://127.0.0.1/his", "XMPPSrvName", "xmpp1");
        give("com.lanvezo.ott.provider.sysprop", "/local", "persist.vod.quality", "hd");

        ConfigProxy proxy = ConfigProxy.getInstance();
        // init is called only after all three providers are filled, so the getters below see the
        // seeded values.
        proxy.init(app);
        assertEquals("SN-77", proxy.getSN());
        assertEquals("TV-9", proxy.getTVID());
        assertEquals("uhd", proxy.getTVProfile());
        assertEquals("/sys/bg.png", proxy.getLoadingBg());
        assertEquals("oem-a", proxy.getTargetOEM());
        assertEquals("grid", proxy.getLauncherNavModel());
        assertTrue(proxy.isVodShowNetInfo());
        assertTrue(proxy.isInsideLiteMode());
        assertTrue(proxy.isLoadGuideVideo());
        assertFalse(proxy.useUmeng());
        MultiScreenDao multi = proxy.getMultiscreenDetailConfig();
        assertEquals("1", multi.supportMulti);
        assertEquals("http://127.0.0.1/his", multi.url);
        assertEquals("xmpp1", multi.xmppName);

        // A change in the provider reaches the proxy through its observer.
        ContentValues full = new ContentValues();
        full.put("OttMode", "0");
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.provider.config/local"), full, null, null);
        // Runs the main looper's queued work so the observer's callback is handled before the mode
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With OttMode changed to 0, the proxy now reports full mode.
        assertTrue(proxy.isFullMode());

        SysPropertiesProxy props = SysPropertiesProxy.getInstance();
        props.init(app);
        assertEquals("hd", props.getProperty("persist.vod.quality", "sd"));
        // A key absent from the provider returns the default passed in.
        assertEquals("sd", props.getProperty("persist.vod.missing", "sd"));
        // setProperty reports success, and the next read returns the new value.
        assertTrue(props.setProperty("persist.vod.quality", "4k"));
        assertEquals("4k", props.getProperty("persist.vod.quality", "sd"));
    }
}
