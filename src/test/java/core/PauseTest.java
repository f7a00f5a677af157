package core;

import static core.Harness.SOFT;
import static core.Harness.hero;
import static core.Harness.key;
import static core.Harness.tap;
import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.ui.Button;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {

    private static void pause() {
        key(SOFT);
        waitFor("the pause menu", () -> EMidlet.getInstance().isGamePaused()
                && "pausemenuscreen".equals(Harness.active()), 5000);
        // Lets the pause menu lay out before it is tapped.
        Harness.sleep(150);
    }

    /** Presses a button of the pause menu and waits until the game runs again from its start. */
    private static void restartWith(String button) {
        // hero() must be set here. The fish's x before the restart: a restarted game puts it
        // further left.
        int before = hero().getX();
        tap(button);
        waitFor("the game from its start", () -> hero() != null && hero().getX() < before
                && !EMidlet.getInstance().isGamePaused(), 10000);
        // Lets the fish swim on, so that the next restart can again be told by its x.
        Harness.sleep(300);
    }

    @Test
    public void aSoftKeyPausesAndThePauseMenuResumesRestartsAndLeaves() throws Exception {
        Harness.boot();
        MIDletAccess host = MIDletBridge.getMIDletAccess(EMidlet.getInstance());
        host.pauseApp(); // the host pauses and resumes the MIDlet on a menu: no game to pause
        host.startApp();
        Harness.playFirstGame();
        Harness.sleep(300);

        pause();
        int x = hero().getX();
        Harness.sleep(300);
        // A paused game does not move the fish in 300 ms.
        assertEquals("paused", x, hero().getX());

        tap("resume");
        waitFor("the game", () -> hero().getX() > x, 2000);

        pause();
        restartWith("restartlevel");
        pause();
        restartWith("restartgame");

        pause();
        // Turns vibration on; the choice must outlast leaving to the menu.
        tap("vibration");
        tap("menu");
        Harness.waitForScreen("mainmenuscreen");
        // Leaving to the menu keeps the game paused rather than ending it.
        assertTrue(EMidlet.getInstance().isGamePaused());

        tap("play"); // how to play was seen: "get ready" starts the game
        Harness.waitForGame();
        pause();
        assertEquals("the choice is kept", "Vibration: On",
                ((Button) Harness.child("pausemenuscreen", "vibration")).getText());
    }
}
