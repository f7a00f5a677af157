/*
 * Loses the first game, restarts it, then opens the level list from the pause menu. Level 1's
 * button must show the score that game saved, and FIRE on it must start level 0 again from the
 * start.
 */
package core;

import static core.Harness.FIRE;
import static core.Harness.SOFT;
import static core.Harness.hero;
import static core.Harness.key;
import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;
import com.rennolix.efw.ui.Button;

import org.junit.Test;

public class LevelSelectTest {

    @Test
    public void theLevelListShowsTheSavedScoreAndChoosingTheLevelPlaysIt() {
        Harness.boot();
        Harness.playFirstGame();
        Harness.waitForScreen("gameoverscreen"); // no strike: the first grid ends it
        // Read right after the game over, this is the score the level list should show.
        String saved = new Settings().get("scorelevel1");
        Harness.tap("again");
        Harness.waitForGame();
        Harness.sleep(300);
        key(SOFT);
        Harness.waitForScreen("pausemenuscreen");

        Harness.tap("levels");
        Harness.waitForScreen("levelsselect");
        assertEquals("  Level 1-" + saved, ((Button) Harness.child("levelsselect", "0")).getText());

        int before = hero().getX();
        key(FIRE);
        // A restart is seen as the hero's x dropping below where it stood.
        waitFor("the fish game from its start", () -> hero() != null && hero().getX() < before
                && !EMidlet.getInstance().isGamePaused(), 10000);
        assertEquals(0, LevelHolder.getInstance().getCurrentLevel());
        int x = hero().getX();
        waitFor("the fish to swim", () -> hero().getX() > x, 2000);
    }
}
