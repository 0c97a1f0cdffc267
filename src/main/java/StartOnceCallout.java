/**
 * Callout that only prints its class name and returns 0.
 */
public class StartOnceCallout extends Callout {
    public int doCallout() throws Exception {
        System.out.println("StartOnceCallout");
        return 0;
    }
}
