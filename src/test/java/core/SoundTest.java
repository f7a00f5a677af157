package core;

import static core.Harness.tap;
import static core.Harness.waitFor;
import static core.Harness.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.ui.Button;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theSoundOptionTurnsSoundOffAndOnAndPlayingRespectsIt() {
        Harness.boot();
        // the menu's sound list loads through, even where the host has no line to play it on
        waitFor("the sounds", () -> SoundHandler.getInstance().isLoaded(), 5000);
        tap("options");
        waitForScreen("options");
        assertTrue(SoundHandler.getInstance().isEnabled());

        tap("sound"); // SETSOUND from the option's key
        // The label and the handler change together.
        assertEquals("Sound: Off", ((Button) Harness.child("options", "sound")).getText());
        assertFalse(SoundHandler.getInstance().isEnabled());
        tap("testsound"); // PLAYSOUND plays nothing while sound is off
        // Checked right after the tap.
        assertFalse(SoundHandler.getInstance().isPlaying());

        tap("sound");
        // A second tap turns sound back on.
        assertTrue(SoundHandler.getInstance().isEnabled());
        tap("volume"); // SETVOLUME: MicroEmulator's players have no volume control to set
        // The label still moves on, though the host sets no volume.
        assertEquals("Volume: High", ((Button) Harness.child("options", "volume")).getText());
    }
}
