/*
 * Small working replacement for a read-only Windows registry key. The registry
 * is the folder named by the system property rkey.root (default "registry"):
 * key HIVE + a/b/c is the file <root>/HIVE/a/b/c.properties.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RKey {
    private final File file;

    public RKey(String hive, String path) {
        file = new File(System.getProperty("rkey.root", "registry"), hive + "/" + path + ".properties");
    }

    public boolean exists() {
        return file.isFile();
    }

    public String getValue(String name, String dflt) {
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            return dflt;
        }
        return values.getProperty(name, dflt);
    }
}
