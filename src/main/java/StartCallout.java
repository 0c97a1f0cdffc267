/**
 * Callout that only prints its class name and returns 0.
 */
public class StartCallout extends Callout {
    public int doCallout() throws Exception {
        System.out.println("StartCallout");
        return 0;
    }
}
