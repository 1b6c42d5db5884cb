/*
 * Each store test gets a fresh local API server that is loaded with the shop data before the test
 * and stopped after it.
 */
package tv.ismart.storepage;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tv.solrora.server.LocalApiServer;

/** The store tests' local server with the shop data. */
abstract class StoreTestSupport {
    protected LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
        // The relative path resolves against the working directory, so the tests must run from the
        // module root.
        server.putAll(new String(Files.readAllBytes(new File("src/test/resources/store/shop.json").toPath()),
                StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
