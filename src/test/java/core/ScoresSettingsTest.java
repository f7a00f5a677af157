/*
 * Drives a demo-mode session through score display, score reset, the submit screen and the pause
 * menu's vibration option. Screens are reached by tapping named buttons and waiting for the screen
 * id. Each step depends on the one before: the reset must run before the submit screen is opened,
 * and vibration must be changed in play before the game ends.
 */
package core;

import static core.Harness.SOFT;
import static core.Harness.key;
import static core.Harness.selected;
import static core.Harness.tap;
import static core.Harness.text;
import static core.Harness.waitFor;
import static core.Harness.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Label;

import org.junit.Test;

public class ScoresSettingsTest {

    @Test
    public void scoresShowAndResetAndSettingsAreKeptInTheRecordStore() {
        Harness.boot();
        assertEquals("ROUTEACTION wired the buy button in demo mode", "Buy the game",
                ((Button) Harness.child("mainmenuscreen", "buy")).getText());

        Harness.playFirstGame(); // the first run shows how to play; the game seeds vibration=0
        waitForScreen("gameoverscreen");
        int score = LevelHolder.getInstance().getLevel(0).getCurrentScore();
        assertEquals("Your score: " + score, text("gameoverscreen", "yourscore"));
        assertEquals("Best score: " + score, text("gameoverscreen", "best"));
        // "again" must be the button preselected on the game-over screen.
        assertTrue(selected("gameoverscreen", "again"));

        tap("reset");
        // The best-score label is polled for up to 2000 ms rather than read once, so the test does
        // not depend on the reset showing at once.
        waitFor("the reset best score", () -> "Best score: 0".equals(text("gameoverscreen", "best")), 2000);
        // The reset removes the level score key but writes the best score as "0"; it does not
        // remove that key.
        assertNull(new Settings().get("scorelevel1"));
        assertEquals("0", new Settings().get("BestScore1"));

        ((Label) Harness.child("submitscreen", "result")).setText("old answer");
        tap("submit");
        waitForScreen("submitscreen");
        assertEquals("Enter your name", text("submitscreen", "result"));
        assertEquals("the reset set the current score to 0 too", "0", text("submitscreen", "score"));

        tap("back");
        waitForScreen("gameoverscreen");
        tap("menu");
        waitForScreen("mainmenuscreen");
        tap("play"); // how to play was seen: ONESHOTSCREEN goes on to "get ready", which starts
        Harness.waitForGame();

        Harness.sleep(300);
        // The soft key during play must open the pause menu.
        key(SOFT);
        waitForScreen("pausemenuscreen");
        assertEquals("Vibration: Off", ((Button) Harness.child("pausemenuscreen", "vibration")).getText());
        tap("vibration");
        assertEquals("Vibration: On", ((Button) Harness.child("pausemenuscreen", "vibration")).getText());
        // Tapping the option changes the in-game settings at once. The check below, after leaving
        // to the menu, reads a new Settings to confirm the value was stored.
        assertEquals("1", EMidlet.getInstance().getSettings().get("vibration"));

        tap("menu"); // the settings go to the record store when the game ends
        waitForScreen("mainmenuscreen");
        assertEquals("1", new Settings().get("vibration"));
    }
}
