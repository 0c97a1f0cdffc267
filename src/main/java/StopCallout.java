/**
 * Callout that only prints its class name and returns 0.
 */
public class StopCallout extends Callout {
    public int doCallout() throws Exception {
        System.out.println("StopCallout");
        return 0;
    }
}
