/**
 * Callout that only prints its class name and returns 0.
 */
public class PostSyncFailCallout extends Callout {
    public int doCallout() throws Exception {
        System.out.println("PostSyncFailCallout");
        return 0;
    }
}
