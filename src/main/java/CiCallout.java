/*
 * Gathers the local user's name, organization and email address from registry keys read through
 * RKey, and as a callout writes them into the ContactInfo section of the prefs file under motRoot.
 * The email comes from a mail account key first, with a per-user browser prefs file as fallback.
 * setUser ties the readers together and saves through MotivePrefs, while main runs the same
 * readers and only prints what they find.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class CiCallout extends Callout {
 
    /**
     * Only the account subkey named by context is read, so other accounts are never consulted. The
     * server values are printed but not returned, and "" means no address was found.
     */
    private String sniffOutlookEmail() throws Exception {
        String context = "00000001";
        RKey k = new RKey(
            "HKCU", 
            "Software/Microsoft/Office/Outlook/OMI Account Manager/Accounts/" +                     context);

        if (k.exists()) {
            String UserEmail   = k.getValue("SMTP Email Address",  "");
            String POP3Server  = k.getValue("POP3 Server", "");
            String SMTPServer  = k.getValue("SMTP Server", "");

            System.out.println("Outlook email data : " + 
                UserEmail + "/" + POP3Server + "/" + SMTPServer);
            if (UserEmail != null && UserEmail.length() > 0) {
                return UserEmail;
            }
        }
        return "";
    }
    private String sniffNetscapeEmail() throws Exception {
        RKey k = new RKey(
            "HKCU", 
            "SOFTWARE/Netscape/Netscape Navigator/biff");

        if (k.exists()) {
            String CurrentUser = k.getValue("CurrentUser", "");
            System.out.println("Current Netsape User = " + CurrentUser);
            String UserEmail = "";
            // An empty CurrentUser skips the file read and returns "", so a key with no user acts
            // like a missing key.
            if (CurrentUser.length() > 0) {
                String PrefFile = 
                    "D:\\Netscape\\Users" + "\\" + CurrentUser + 
                    "\\" + "prefs.js";
                // A missing prefs file makes FileReader throw, and the exception propagates out
                // through sniffEmail.
                FileReader f = new FileReader(PrefFile);
                BufferedReader in = new BufferedReader(f);
                String line = "";
                while ((line = in.readLine()) != null) {
                    int m = line.indexOf("mail.identity.useremail");
                    if ( m > 0) {
                        String ml = line.substring(0, line.length() - 3);
                        int k2 = ml.lastIndexOf("\"");
                        if (k2 > 0) {
                            UserEmail = ml.substring(k2 + 1);
                            break;
                        }
                    }
                }
                f.close();
                System.out.println("Current Netsape User E-mail = " + 
                    UserEmail);
            }
            return UserEmail;
        }
        return "";
    }
    private String sniffOrg() {
        RKey k = new RKey(
            "HKLM", 
            "SOFTWARE/Microsoft/Windows NT/CurrentVersion");

        if (k.exists()) {
            String RegisteredOrganization = 
                k.getValue("RegisteredOrganization",  "");
            System.out.println("Organization = " + RegisteredOrganization);
            return RegisteredOrganization;
        }
        return "";
    }
    /**
     * Any Throwable is only printed, so an exception raised while sniffing leaves the prefs file
     * untouched.
     */
    private void setUser() {
        String prefFile = motRoot + "/etc/motprefs";
        try {
            RKey kASST  = new RKey("HKLM", "SOFTWARE/Motive/Asst");
            String epid = kASST.getValue("EPID", "");
            String user = sniffUser();
            String first = user;
            String last  = "";
            // Splits at the first space only: "Ann Lee Smith" gives first "Ann" and last "Lee
            // Smith". A name with no space, or one starting with a space, stays whole in first and
            // last is empty.
            if (user.indexOf(" ") > 0) {
                int k = user.indexOf(" ");
                first = user.substring(0, k);
                last = user.substring(k + 1);
            }
            String org   = sniffOrg();
            String email = sniffEmail();
            MotivePrefs mp = new MotivePrefs(prefFile);
            System.out.println("Setting User Info " + first + " , " +
                last + " : " + email);
            mp.set("ContactInfo/firstName",    first);
            mp.set("ContactInfo/lastName",     last);
            // For example "Ann_Lee Smith;" followed by the EPID read above, which is "" when
            // absent.
            mp.set("ContactInfo/contactID",    first + "_" + last + ";" + epid);
            mp.set("ContactInfo/organization", org);
            mp.set("ContactInfo/emailAddress", email);
            mp.flush();
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
    }
    /**
     * Runs the same readers as setUser but writes nothing.
     */
    public static void main(String[] args) throws Exception {
        CiCallout me = new CiCallout();

        String user = me.sniffUser();
        String first = user;
        String last  = "";
        if (user.indexOf(" ") > 0) {
            int k = user.indexOf(" ");
            first = user.substring(0, k);
            last = user.substring(k + 1);
        }
        String org   = me.sniffOrg();
        String email = me.sniffEmail();
        System.out.println("User Data:");
        System.out.println("\tfirst : " + first);
        System.out.println("\tlast  : " + last);
        System.out.println("\temail : " + email);
        System.out.println("\torg   : " + org);
    }
    /**
     * The second source is read only when the first gives nothing.
     */
    private String sniffEmail() throws Exception {
        String a = sniffOutlookEmail();
        if (a != null && a.length() > 0) return a;

        String b = sniffNetscapeEmail();
        if (b != null && b.length() > 0) return b;

        return "";
    }
    /**
     * The organization is printed here too but is read again by sniffOrg.
     */
    private String sniffUser() {
        RKey k = new RKey(
            "HKLM", 
            "SOFTWARE/Microsoft/Windows NT/CurrentVersion");

        if (k.exists()) {
            String RegisteredOwner = k.getValue("RegisteredOwner",  "");
            System.out.println("User = " + RegisteredOwner);
            String RegisteredOrganization = 
                k.getValue("RegisteredOrganization",  "");
            System.out.println("Organization = " + RegisteredOrganization);
            return RegisteredOwner;
        }
        return "";
    }
    /**
     * setUser swallows its own errors, so this returns 66 whether or not the prefs were written.
     */
    public int doCallout() throws Exception {
        System.out.println("CiCallout");
        setUser();
        return 66;
    }
}
