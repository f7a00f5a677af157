/*
 * Checks that the video screen runs its actions at once when no VideoControl class is present at
 * run time. It wraps the screen's listener to count each call while still forwarding it.
 */
package core;

import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rennolix.efw.manager.ActionAdapter;
import com.rennolix.efw.manager.IActionListener;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.VideoScreen;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class VideoTest {

    @Test
    public void withoutAVideoControlTheVideoScreenGoesOnToItsActionsAtOnce() {
        try {
            // This lookup must throw, because the path under test is only taken when VideoControl
            // is absent.
            Class.forName("javax.microedition.media.control.VideoControl");
            fail("MicroEmulator has no VideoControl; the stand-in only compiles the game");
        } catch (ClassNotFoundException expected) {
        }
        Harness.boot();
        VideoScreen video = (VideoScreen) ScreenHolder.getInstance().getScreen("videoscreen");
        IActionListener actions = video.getActionListener();
        AtomicInteger performed = new AtomicInteger();
        // The wrapper forwards to the saved listener so the screen still reaches the main menu.
        video.setActionListener(new ActionAdapter() {
            public void actionPerformed() {
                performed.incrementAndGet();
                actions.actionPerformed();
            }
        });

        Harness.tap("trailer");
        waitFor("the video screen's actions", () -> performed.get() > 0, 2000);
        Harness.waitForScreen("mainmenuscreen");
        // After reaching the main menu, exactly one call shows the actions ran once, not once per
        // frame.
        assertEquals(1, performed.get());
    }
}
