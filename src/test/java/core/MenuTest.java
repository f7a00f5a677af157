/*
 * Moves the selection through the main menu and the options screen with arrow keys, number keys
 * and taps. After each step it checks which button is selected and that firing a button changes
 * the screen.
 */
package core;

import static core.Harness.DOWN;
import static core.Harness.FIRE;
import static core.Harness.UP;
import static core.Harness.active;
import static core.Harness.key;
import static core.Harness.selected;
import static core.Harness.tap;
import static core.Harness.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.ui.Button;

import org.junit.Test;

public class MenuTest {

    @Test
    public void keysAndThePointerMoveTheSelectionAndPressButtons() {
        Harness.boot();
        assertTrue(selected("mainmenuscreen", "play"));
        assertEquals(0xe67e22, ((Button) Harness.child("mainmenuscreen", "play")).getSelectedBgColor());

        key(DOWN);
        assertTrue(selected("mainmenuscreen", "options"));
        key('8'); // number keys: 8 down, 2 up
        assertTrue(selected("mainmenuscreen", "topscores"));
        key(UP, '2');
        // UP and then 2 each move one step up: from topscores to options to play.
        assertTrue(selected("mainmenuscreen", "play"));
        // Selecting one button clears the selection on the button selected before.
        assertTrue(!selected("mainmenuscreen", "topscores"));

        key(DOWN, FIRE); // CHANGESCREENTO options
        waitForScreen("options");
        key(UP, '5'); // back is above the first button; 5 fires
        waitForScreen("mainmenuscreen");

        tap("options");
        waitForScreen("options");
        tap("testsound"); // the keys go on from the tapped button
        key(DOWN, '5'); // back is below it
        waitForScreen("mainmenuscreen");
        assertEquals("mainmenuscreen", active());
    }
}
