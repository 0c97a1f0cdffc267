/*
 * Runs each named lifecycle callout through Callout.main and checks its printed name and zero
 * result.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LifecycleCalloutTest {
    @Test
    public void eachPrintsItsNameAndReturnsZero() throws Throwable {
        String[] names = {"StartCallout", "StartOnceCallout", "StopCallout",
            "PreSyncCallout", "PostSyncCallout", "PostSyncFailCallout"};
        for (String name : names) {
            String out = StdOut.capture(() -> Callout.main(new String[] {name}));
            // Carriage returns are stripped so the check holds whatever line separator println
            // uses.
            assertEquals(name + "\n" + name + " returned 0\n", out.replace("\r", ""));
        }
    }
}
