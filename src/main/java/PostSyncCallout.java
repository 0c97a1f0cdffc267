/**
 * Callout that only prints its class name and returns 0.
 */
public class PostSyncCallout extends Callout {
    public int doCallout() throws Exception {
        System.out.println("PostSyncCallout");
        return 0;
    }
}
