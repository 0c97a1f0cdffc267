/**
 * Callout that only prints its class name and returns 0.
 */
public class PreSyncCallout extends Callout {
    public int doCallout() throws Exception {
        System.out.println("PreSyncCallout");
        return 0;
    }
}
