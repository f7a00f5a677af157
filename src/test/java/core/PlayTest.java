/*
 * Plays one first game from start to game over. It checks that the fish moves forward on its own
 * and that striking for five seconds breaks at least two grids without ending the game. Once the
 * strikes stop, it checks the final score on the game-over screen and in a freshly read Settings.
 */
package core;

import static core.Harness.hero;
import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Settings;

import org.junit.Test;

import singleton.SingletonGen;

public class PlayTest {

    @Test
    public void theFishSwimsStrikesThroughGridsAndDiesOnAnUnbrokenOne() {
        Harness.boot();
        Harness.playFirstGame();
        assertEquals(0, LevelHolder.getInstance().getCurrentLevel());

        int start = hero().getX();
        Harness.sleep(300);
        // Play must already be running once the first game starts: within 300 ms the fish's x must
        // have grown.
        assertTrue("the fish swims", hero().getX() > start);

        // The count that strikeFor returns is the figure both asserts below check.
        int broken = Harness.strikeFor(5000);
        assertTrue("strikes break grids: " + broken, broken >= 2);
        assertTrue("no game over while striking", !SingletonGen.getINST().bGameOver);

        // no more strikes: the next grid ends the game
        Harness.waitForScreen("gameoverscreen");
        int score = LevelHolder.getInstance().getLevel(0).getCurrentScore();
        // This needs more than 50 points per broken grid. With 2 grids, for example, the score
        // must exceed 100.
        assertTrue("the score counts the broken grids: " + score, score > broken * 50);
        assertEquals("Your score: " + score, Harness.text("gameoverscreen", "yourscore"));

        Settings saved = new Settings(); // the record store
        // Level index 0 is saved under keys ending in 1, and "lastlevel" holds "1", so the saved
        // keys count levels from one.
        assertEquals(String.valueOf(score), saved.get("scorelevel1"));
        assertEquals(String.valueOf(score), saved.get("BestScore1"));
        assertNotNull(saved.get("LevelStatus1"));
        assertEquals("1", saved.get("lastlevel"));
    }
}
