package core;

import static core.Harness.active;
import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.text.TextWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsFromItsConfigThroughTheIntrosToTheMainMenu() {
        Harness.start();
        // Each visit to a screen is listed once. Repeats from polling the same screen are dropped,
        // but a later return to a screen is kept.
        List<String> seen = new ArrayList<String>();
        waitFor("the main menu", () -> {
            String id = active();
            // A null id, before any screen is active, is skipped.
            if (id != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(id))) {
                seen.add(id);
            }
            return "mainmenuscreen".equals(id);
        }, 30000);

        // demo mode: the demo intro, then the intro; the video screen goes on at once on this host,
        // though a busy machine may catch it for a moment
        seen.remove("videoscreen");
        assertEquals("[demointro, intro, mainmenuscreen]", seen.toString());
        // The 240x320 device that Harness.start() gives the host.
        assertEquals(240, ResolutionHandler.getInstance().getDefaultWidth());
        assertEquals(320, ResolutionHandler.getInstance().getCurrentHeight());
        assertNotNull(TextWriter.getInstance().getFont("space"));
        assertEquals("FISH", Harness.text("mainmenuscreen", "title"));
        assertTrue(Harness.selected("mainmenuscreen", "play"));
    }
}
