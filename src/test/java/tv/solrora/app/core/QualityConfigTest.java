/*
 * Checks that QualityConfig reads both stream-quality lists from the local API server's config and
 * saves the startup logo only when its MD5 matches the config's checksum. The config is served
 * with a wrong checksum first, so the logo request is seen but nothing is stored. It is then
 * served again with the right checksum, and the logo file and its table row appear. The server is
 * started and fed the logo bytes before each test and stopped after it.
 */
package tv.solrora.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.cysazo.injectdb.library.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import tv.solrora.app.Screens;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import tv.solrora.app.db.StartupLogoTable;
import tv.solrora.server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class QualityConfigTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        // The logo is served before the config, so it can be fetched as soon as a config points at
        // it.
        server = LocalApiServer.start();
        server.put("images/logo.png", "LOGO-BYTES");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void streamsComeFromTheServerAndOnlyAVerifiedLogoIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected checksum is computed from the same bytes the server serves. Signum 1 keeps
        // the value positive, and %032x pads leading zeros, so a digest with a leading zero byte
        // still gives 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("LOGO-BYTES".getBytes(StandardCharsets.UTF_8))));
        // the server's logo does not match this checksum: the download is dropped
        config("0123456789abcdef0123456789abcdef");
        QualityConfig qualityConfig = QualityConfig.getInstance();
        // The true list is the iqiyi_stream array and the false list is the bestv_stream array, as
        // the assertions below show.
        assertTrue(Screens.waitFor(() -> qualityConfig.getQualityStreams(true) != null));
        assertEquals(Arrays.asList("720P", "1080P"), qualityConfig.getQualityStreams(true));
        assertEquals(Arrays.asList("480P"), qualityConfig.getQualityStreams(false));
        qualityConfig.reFetchStartupLogo();
        // Seeing the request proves the download ran; the sleep leaves time for any store to
        // happen before the checks that nothing was kept.
        assertTrue(Screens.waitFor(() -> server.requests().contains("images/logo.png")));
        Thread.sleep(300);
        assertEquals(0, new Select().from(StartupLogoTable.class).count());
        File logo = new File(context.getFilesDir(), "logo.png");
        assertFalse(logo.exists());

        // Putting the config again replaces the earlier answer, so this refetch gets the matching
        // checksum.
        config(md5);
        qualityConfig.reFetchStartupLogo();
        assertTrue(Screens.waitFor(() -> new Select().from(StartupLogoTable.class).count() == 1));
        StartupLogoTable row = new Select().from(StartupLogoTable.class).executeSingle();
        assertEquals(logo.getPath(), row.location);
        assertEquals(md5, row.md5);
        assertEquals("LOGO-BYTES", new String(Files.readAllBytes(logo.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Builds the config JSON. The logo URL is absolute on the local server, and the checksum is
     * inserted as given.
     */
    private void config(String md5) {
        server.put("api/config", "{\"iqiyi_stream\":[\"720P\",\"1080P\"],\"bestv_stream\":[\"480P\"],"
                + "\"startuplogo\":\"" + server.url() + "images/logo.png\",\"startuplogo_md5\":\"" + md5 + "\"}");
    }
}
