/*
 * Checks that tapping exit on the main menu ends the MIDlet and hands no URL to the host.
 */
package core;

import static core.Harness.waitFor;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() {
        Harness.boot();
        Harness.tap("exit");
        waitFor("the MIDlet to end", Harness::destroyed, 5000);
        assertTrue(Harness.platformRequests.isEmpty());
    }
}
