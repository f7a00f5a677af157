/*
 * Checks that FIRE on the first share button of the more screen hands that button's share URL to
 * the host and then ends the MIDlet.
 */
package core;

import static core.Harness.UP;
import static core.Harness.FIRE;
import static core.Harness.key;
import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.ui.ShareButton;

import org.junit.Test;

public class LinksTest {

    @Test
    public void aShareButtonHandsItsUrlToTheHostAndEndsTheMidlet() {
        Harness.boot();
        Harness.tap("more");
        Harness.waitForScreen("more");
        key(UP); // on the ellipse, from the ad panel to the first share button, which shows its bubble
        ShareButton facebook = (ShareButton) Harness.child("more", "facebook");
        // UP must have moved the selection off the ad panel, which starts selected, onto this
        // button.
        assertTrue(facebook.isSelected());
        assertEquals("Share on Facebook", facebook.getText());

        key(FIRE);
        waitFor("the share link", () -> Harness.platformRequests.contains(
                "http://share.example/social.jsp?s=facebook&id=101"), 5000);
        waitFor("the MIDlet to end", Harness::destroyed, 5000);
    }
}
