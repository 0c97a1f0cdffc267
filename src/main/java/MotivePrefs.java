/*
 * Keeps an INI-style file in memory: "[name]" lines open sections, "key=value" or bare "key" lines
 * fill them, and callers address entries as "SECTION/KEY". The constructor loads the file, and
 * get, set and remove change only the in-memory tables. flush writes every section back and then
 * reloads, so changes reach disk only through flush. sections maps each name to a Hashtable of its
 * entries, and sectionNames keeps the order in which sections were first added, which save
 * follows.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MotivePrefs {
     
    /**
     * When null, load does nothing.
     */
    String prefFile = null;
    /**
     * Remove a preference value
     * @param k The prefence key, format "SECTION/SECTIONKEY"
     */
    public void remove(String k) {
        if (k == null) {
            return;
        }
        remove(keySplit(k, 0), keySplit(k, 1));
    }
    /**
     * Returns null for an empty or unknown section or key, and for a key stored with no value.
     */
    private String get(String section, String key) {
        if (section == null || section.length() == 0) {
            return null;
        }
        if (key == null || key.length() == 0) {
            return null;
        }
        Hashtable s = getSection(section);
        if (s == null) {
            return null;
        }
        Object v = s.get(key);
        if (v instanceof NullValue) {
            return null;
        }
        return (String)v;
    }
    private void set(String section, String key, String val) {
        if (section == null || section.length() == 0) {
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }

        // A new section takes the first free slot of sectionNames. When the last slot is already
        // used the array first grows by MAX_SECTIONS, so the 33rd section lands at index 32 of a
        // 64-slot array.
        Hashtable s = getSection(section);
        if (s == null) {
            s  = new Hashtable();
            sections.put(section, s);
            if (sectionNames[sectionNames.length - 1] != null) {
                sectionNames = Arrays.copyOf(sectionNames, sectionNames.length + MAX_SECTIONS);
            }
            for (int i = 0; i < sectionNames.length; i++) {
                if(sectionNames[i] == null) {
                    sectionNames[i] = section;
                    break;
                }
            }
        }
        // A null value is kept as a NullValue marker, because a Hashtable cannot hold null; save
        // writes it as a bare key.
        if (val == null) {
            s.put(key, new NullValue());
        } else {
            s.put(key, val);
        }
    }
    public String get(String k) {
        if (k == null) {
            return null;
        }
        return get(keySplit(k, 0), keySplit(k, 1));
    }
    public void set(String k, String val) {
        if (k == null) {
            return;
        }
        // Keys or values containing CR or LF are ignored, since save writes one entry per line and
        // a line break would split the entry on reload.
        if (!fitsOnLine(k) || !fitsOnLine(val)) {
            return;
        }
        String key = keySplit(k, 1);
        // A key containing '=' would split at the wrong place on reload, and one starting with '['
        // or '#' would be read back as a section header or a comment, so such keys are dropped
        // silently.
        if (key.indexOf('=') >= 0 || key.startsWith("[") || key.startsWith("#")) {
            return;
        }
        set(keySplit(k, 0), key, val);
    }
    private static boolean fitsOnLine(String s) {
        return s == null || (s.indexOf('\n') < 0 && s.indexOf('\r') < 0);
    }
    static final int MAX_SECTIONS = 32;
    private Hashtable sections;
    private String[] sectionNames;
    public MotivePrefs(String f) {
        prefFile = f;
        init();
        load();
    }
    /**
     * Empty tokens are skipped. "ContactInfo/firstName" gives "ContactInfo" for field 0 and
     * "firstName" for field 1, while "ContactInfo" alone gives "" for field 1, and parts after the
     * second are ignored.
     */
    private String keySplit(String k, int field) {
        StringTokenizer st = new StringTokenizer(k, "/");
        // field is zero-based, so field + 1 tokens are needed
        if (field >= st.countTokens()) {
            return "";
        }
        String section = st.nextToken();
        if (field == 0) {
            return section;
        }
        return st.nextToken();
    }
    private void load() {
        if (prefFile == null) {
            return;
        }
        FileReader f;
        BufferedReader in;
        String line;

        try {
            f = new FileReader(prefFile);
            in = new BufferedReader(f);
            String sect = null;
            while ((line = in.readLine()) != null) {
                // Entries that come before the first section header are dropped because sect is
                // still null.
                if (line.startsWith("#")) {
                    continue;
                }
                if (line.length() < 1) {
                    continue;
                }
                String nkey = null;
                String nval = null;
                int m;

                if (line.startsWith("[")) {
                    String sn = line.substring(1);
                    int k = sn.indexOf("]");
                    // "[]", or a header with no "]", leaves the current section unchanged.
                    if (k > 0) {
                        sect = sn.substring(0, k);
                    }
                } else {
                    m = line.indexOf("=");
                    // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c". A line
                    // starting with '=', or lacking one, becomes a bare key with a null value.
                    if (m > 0) {
                        nkey = line.substring(0, m);
                        nval = line.substring(m + 1);
                    } else {
                        nkey = line;
                    }
                    // The private set bypasses the public set's checks, and a repeated key keeps
                    // its later value.
                    if (sect != null) {
                        set(sect, nkey, nval);
                    }
                }
            }
            in.close();
            f.close();
        } catch (IOException e) {
            System.out.println("Error loading prefs from : " + prefFile + " : " + e);
            return;
        }
    }
    private boolean save() {
        FileWriter f;
        PrintWriter pw;

        try {
            f = new FileWriter(prefFile);
            pw = new PrintWriter(f);
            for (int i = 0; i < sectionNames.length; i++) {
                if (sectionNames[i] != null) {
                    Hashtable s = getSection(sectionNames[i]);
                    pw.println("[" + sectionNames[i] + "]");

                    // Keys come out in Hashtable enumeration order, not in the order they were set
                    // or read.
                    Enumeration enums = s.keys();
                    while (enums.hasMoreElements()) {
                        String key = (String)enums.nextElement();
                        Object v = s.get(key);
                        String val = (v instanceof NullValue) ? null : (String)v;
                        if (key != null) {
                            if (val == null) {
                                pw.println(key);
                            } else {
                                pw.println(key + "=" + val);
                            }
                        }
                    }
                    pw.println();
                }
            }
            pw.close();
            f.close();
            // PrintWriter hides write errors, so checkError routes them to the false return.
            if (pw.checkError()) {
                throw new IOException("write failed");
            }
        } catch (IOException e) {
            System.out.println("Error saving prefs to : " + prefFile + " : " + e);
            return false;
        }
        return true;
    }
    /**
     * Force all changed preferences to be written and
     * re-read from disk.
     */
    public void flush() {
        // After a failed save the in-memory changes are kept, not replaced from disk.
        if (!save()) {
            return;
        }
        init();
        load();
     }
    private void init() {
        sections     = new Hashtable();
        sectionNames = new String[MAX_SECTIONS];
    }
    /**
     * A missing section or key is a no-op. An emptied section remains and is still saved as a bare
     * header.
     */
    private void remove(String section, String key) {
        if (section == null || section.length() == 0) {
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }

        Hashtable s = getSection(section);
        if (s == null) {
            return;
        }
        s.remove(key);
    }
    private Hashtable getSection(String s) {
        if (s == null) {
            return null;
        }
        return (Hashtable)sections.get(s);
    }
}
