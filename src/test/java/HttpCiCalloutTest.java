/*
 * Tests HttpCiCallout against a local DocServer serving motivedocs/ContactData.html from a
 * temporary folder. Each test starts the server on a free port and seeds the prefs file with that
 * port as the default server and an existing first name, so the results show which fetched values
 * the callout copies in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpCiCalloutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File docs;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        docs = tmp.newFolder("server");
        tmp.newFolder("server", "motivedocs");
        Files.writeString(new File(docs, "motivedocs/ContactData.html").toPath(),
            "firstName=Bob\nphone=555-0100\n");
        tmp.newFolder("etc");
        System.setProperty("motRoot", tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("motRoot");
    }

    private MotivePrefs serveAndRunCallout(File folder) throws Exception {
        // Port 0 lets the system pick a free port; tearDown stops this server, so every test must
        // start one.
        server = DocServer.start(0, folder.getPath());
        String prefsPath = tmp.getRoot() + "/etc/motprefs";
        Files.writeString(new File(prefsPath).toPath(), "[GlobalSettings]\nDEFAULT_MOTIVE_SERVER=localhost:"
            + server.getAddress().getPort() + "\n[ContactInfo]\nfirstName=Robert\n");
        assertEquals(66, new HttpCiCallout().doCallout());
        return new MotivePrefs(prefsPath);
    }

    @Test
    public void calloutAddsOnlyMissingContactInfo() throws Exception {
        MotivePrefs prefs = serveAndRunCallout(docs);
        assertEquals("Robert", prefs.get("ContactInfo/firstName"));
        assertEquals("555-0100", prefs.get("ContactInfo/phone"));
    }

    @Test
    public void notFoundLeavesContactInfoAsItWas() throws Exception {
        // An empty folder makes the server answer 404 for the contact data.
        MotivePrefs prefs = serveAndRunCallout(tmp.newFolder("empty"));
        assertEquals("Robert", prefs.get("ContactInfo/firstName"));
        assertNull(prefs.get("ContactInfo/phone"));
    }

    @Test
    public void mainListsContactDataThroughProxy() throws Throwable {
        server = DocServer.start(0, docs.getPath());
        // The server answers by request path alone, so it also serves requests sent to it as a
        // proxy; main reaches it only through these properties.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            String out = StdOut.capture(() -> HttpCiCallout.main(new String[0]));
            assertTrue(out, out.contains("firstName=Bob") && out.contains("phone=555-0100"));
        } finally {
            // Cleared so later HTTP connections in this JVM do not go through the proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
