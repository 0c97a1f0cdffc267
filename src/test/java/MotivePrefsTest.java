/*
 * Tests MotivePrefs reading, changing and flushing a file of [Section] headers and key=value
 * lines, addressed as Section/key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MotivePrefsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File prefsFile(String text) throws Exception {
        File file = new File(tmp.getRoot(), "motprefs");
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    public void setAndFlushWriteTheFileAndReadItBack() throws Exception {
        String path = new File(tmp.getRoot(), "motprefs").getPath();
        MotivePrefs prefs = new MotivePrefs(path);
        prefs.set("ContactInfo/firstName", "Ann");
        prefs.set("GlobalSettings/DEFAULT_MOTIVE_SERVER", "host:80");
        prefs.flush();
        // get sees the new value before any reread; the second instance proves flush wrote both
        // sections to disk.
        assertEquals("Ann", prefs.get("ContactInfo/firstName"));
        MotivePrefs reread = new MotivePrefs(path);
        assertEquals("Ann", reread.get("ContactInfo/firstName"));
        assertEquals("host:80", reread.get("GlobalSettings/DEFAULT_MOTIVE_SERVER"));
    }

    @Test
    public void loadSkipsCommentsAndBlankLinesAndKeepsBareKeys() throws Exception {
        File file = prefsFile("# note\n\n[S]\nk=a=b\nbare\n#hidden=1\n");
        MotivePrefs prefs = new MotivePrefs(file.getPath());
        // Only the first = splits key from value, so the value keeps its own =.
        assertEquals("a=b", prefs.get("S/k"));
        // A line with no = stays a key without a value: get gives null, yet flush writes it back.
        assertNull(prefs.get("S/bare"));
        assertNull(prefs.get("S/#hidden"));
        prefs.flush();
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.toString(), lines.contains("bare") && lines.contains("k=a=b"));
        // Three non-empty lines leave room for just one beside bare and k=a=b, so of the header
        // and two comment lines only one is written back.
        assertEquals(3, lines.stream().filter(l -> !l.isEmpty()).count());
    }

    @Test
    public void setRefusesWhatWouldBreakTheFileAndRemoveDropsKeys() throws Exception {
        File file = prefsFile("[S]\nk=v\nother=1\n");
        MotivePrefs prefs = new MotivePrefs(file.getPath());
        // A key holding = and a value holding a line break are both ignored.
        prefs.set("S/a=b", "x");
        prefs.set("S/k", "line\nbreak");
        prefs.remove("S/other");
        prefs.flush();
        assertEquals("v", prefs.get("S/k"));
        assertNull(prefs.get("S/other"));
        // The file ends with an empty line after the last entry.
        assertEquals(List.of("[S]", "k=v", ""), Files.readAllLines(file.toPath()));
    }
}
