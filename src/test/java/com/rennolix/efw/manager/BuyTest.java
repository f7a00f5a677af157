/*
 * Walks the purchase flow in the booted MIDlet. Tapping buy opens the activation screen, FIRE
 * sends the SMS, which fails without an sms: connection, and FIRE on the result screen returns to
 * activation. A success is then fed directly to SmsResultListener to check the stored full mode
 * and the way on to the main menu.
 */
package com.rennolix.efw.manager;

import static core.Harness.FIRE;
import static core.Harness.key;
import static core.Harness.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.ui.BuyText;
import com.rennolix.efw.ui.ScreenHolder;

import core.Harness;

import org.junit.Test;

public class BuyTest {

    private static String activatedText() {
        return ((BuyText) Harness.child("activatedscreen", "activatedlabel")).getText();
    }

    @Test
    public void buyingSendsTheSmsWhichFailsOnThisHostAndTheResultButtonGoesOn() {
        Harness.boot();
        Harness.tap("buy");
        waitForScreen("activationscreen");
        assertTrue(Harness.selected("activationscreen", "continue"));

        key(FIRE); // BUY: MicroEmulator has no sms: connection, so the purchase fails
        waitForScreen("activatedscreen");
        assertEquals("Message delivery failed. Please try again later.", activatedText());
        // A failed purchase stores no Mode, so GameModeHandler stays in demo.
        assertNull(new Settings().get("Mode"));
        assertEquals(GameModeHandler.DEMO, GameModeHandler.getInstance().getMode());

        key(FIRE); // back to the activation screen, to try again or quit
        waitForScreen("activationscreen");

        // success() stores Mode "f" and switches to a newly created activated screen; it never
        // uses the action passed to the constructor.
        new SmsResultListener(null).success(); // the billing answer only a test may give
        assertEquals("activatedscreen", ScreenHolder.getInstance().getActiveScreenId());
        assertEquals("Congratulations!", activatedText());
        assertEquals("f", new Settings().get("Mode"));
        Harness.sleep(150);
        key(FIRE);
        waitForScreen("mainmenuscreen");
    }
}
