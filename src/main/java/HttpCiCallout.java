/*
 * Downloads key=value contact data over HTTP from the server named in the prefs file and copies it
 * into the ContactInfo section, keeping entries that already have a value.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class HttpCiCallout extends Callout 
{
    Properties contactData = new Properties();
    /**
     * The prefs file is read once, when the instance is built, and setUser reuses that copy.
     */
    MotivePrefs prefs = new MotivePrefs(motRoot + "/etc/motprefs");
    static final String CONTACT_DATA_URL = "/motivedocs/ContactData.html";

    private void getContactData(String server) {
        try {
            URL u = new URL("http://"  + server + CONTACT_DATA_URL);
            HttpURLConnection uc = (HttpURLConnection) u.openConnection();
            try {
                int status = uc.getResponseCode();
                // Any status other than 200 leaves contactData empty, so setUser only rewrites the
                // existing prefs.
                if (status != HttpURLConnection.HTTP_OK) {
                    return;
                }
                try (InputStream is = uc.getInputStream()) {
                    // Properties.load parses the body as key=value lines.
                    contactData.load(is);
                }
            } finally {
                uc.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
    }
    private void setUser() {
        try {
            getContactData(prefs.get("GlobalSettings/DEFAULT_MOTIVE_SERVER"));
            Enumeration enums = contactData.keys();
            while (enums.hasMoreElements()) {
                String k = (String)enums.nextElement();
                String v = (String)contactData.get(k);
                // get also returns null for a key saved with no value, so such entries are filled
                // too.
                if (prefs.get("ContactInfo/" + k) == null) {
                   prefs.set("ContactInfo/" + k, v);
                }
            }
            prefs.flush();
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
    }
    public static void main(String[] args) {
        HttpCiCallout me = new HttpCiCallout();
        me.getContactData("motive-server.example");
        me.contactData.list(System.out);
    }
    public int doCallout() throws Exception {
        System.out.println("HttpCiCallout");
        setUser();
        return 66;
    }
}
