/*
 * Tests CiCallout against a registry made of .properties files in a temporary folder, then reads
 * the ContactInfo values back from the prefs file under etc. setUp sets both system properties
 * before any callout or registry key is built, because the motRoot field and each RKey's file read
 * them when constructed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CiCalloutTest {
    private static final String CURRENT_VERSION = "HKLM/SOFTWARE/Microsoft/Windows NT/CurrentVersion";
    private static final String OUTLOOK = "HKCU/Software/Microsoft/Office/Outlook/OMI Account Manager/Accounts/00000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File registry;

    @Before
    public void setUp() throws Exception {
        registry = tmp.newFolder("registry");
        tmp.newFolder("etc");
        System.setProperty("motRoot", tmp.getRoot().getPath());
        System.setProperty("rkey.root", registry.getPath());
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM do not see this test's temporary folders.
        System.clearProperty("motRoot");
        System.clearProperty("rkey.root");
    }

    private void key(String path, String values) throws Exception {
        File file = new File(registry, path + ".properties");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), values);
    }

    private void userKeys() throws Exception {
        key(CURRENT_VERSION, "RegisteredOwner=Ann Smith\nRegisteredOrganization=Example Ltd\n");
        // In the properties format a space ends the key unless escaped, so this defines the single
        // key SMTP Email Address.
        key(OUTLOOK, "SMTP\\ Email\\ Address=ann@example.com\n");
        key("HKLM/SOFTWARE/Motive/Asst", "EPID=42\n");
    }

    private MotivePrefs runCallout() throws Exception {
        // The prefs file is parsed fresh from disk, so the tests check what was written rather
        // than in-memory state.
        assertEquals(66, new CiCallout().doCallout());
        return new MotivePrefs(tmp.getRoot() + "/etc/motprefs");
    }

    @Test
    public void calloutWritesContactInfoFromRegistry() throws Exception {
        userKeys();
        MotivePrefs prefs = runCallout();
        assertEquals("Ann", prefs.get("ContactInfo/firstName"));
        assertEquals("Smith", prefs.get("ContactInfo/lastName"));
        // contactID joins first and last name with an underscore, then a semicolon and the EPID
        // value.
        assertEquals("Ann_Smith;42", prefs.get("ContactInfo/contactID"));
        assertEquals("Example Ltd", prefs.get("ContactInfo/organization"));
        assertEquals("ann@example.com", prefs.get("ContactInfo/emailAddress"));
    }

    @Test
    public void mainPrintsUserData() throws Throwable {
        userKeys();
        String out = StdOut.capture(() -> CiCallout.main(new String[0]));
        assertTrue(out, out.contains("first : Ann\n\tlast  : Smith\n\temail : ann@example.com\n\torg   : Example Ltd"));
    }

    @Test
    public void emailFallsBackToNetscapePrefsWhenOutlookHasNone() throws Exception {
        // An empty address here is the case that sends the callout to the CurrentUser value and
        // that user's prefs file.
        key(OUTLOOK, "SMTP\\ Email\\ Address=\n");
        key("HKCU/SOFTWARE/Netscape/Netscape Navigator/biff", "CurrentUser=jdoe\n");
        // on Linux the Windows path is one file of that whole name in the working folder
        File prefsJs = new File("D:\\Netscape\\Users\\jdoe\\prefs.js");
        Files.writeString(prefsJs.toPath(), "user_pref(\"mail.identity.useremail\", \"jdoe@example.com\");\n");
        try {
            assertEquals("jdoe@example.com", runCallout().get("ContactInfo/emailAddress"));
        } finally {
            // Deleted in finally because this file lies in the working folder, outside what the
            // rule cleans up.
            prefsJs.delete();
        }
    }

    @Test
    public void noRegistryKeysWritesEmptyValues() throws Exception {
        MotivePrefs prefs = runCallout();
        assertEquals("", prefs.get("ContactInfo/firstName"));
        // With no key files every lookup falls back to empty, so contactID is only its separators:
        // empty first, underscore, empty last, semicolon, empty EPID.
        assertEquals("_;", prefs.get("ContactInfo/contactID"));
        assertEquals("", prefs.get("ContactInfo/emailAddress"));
    }
}
