/*
 * Boots the MIDlet against a local server on port 8070 and checks the more screen.
 * GameModeHandler's ads vector must fill with a text ad and an image ad from that server, and the
 * AdPanel must take one of them. FIRE on the selected panel then hands its link to the host and
 * ends the MIDlet. Private state is read through reflection.
 */
package core;

import static core.Harness.FIRE;
import static core.Harness.key;
import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.manager.Advertisement;
import com.rennolix.efw.manager.GameModeHandler;
import com.rennolix.efw.ui.AdPanel;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import standin.StandInServer;

public class AdsTest {

    private StandInServer server;

    @After
    public void stopServer() {
        // Frees port 8070 for the next test in this JVM.
        server.stop();
    }

    /**
     * Looks the field up on the runtime class itself, so a field declared only in a superclass is
     * not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theAdPanelShowsTheServersAdsAndPressingOneOpensItsLink() throws Exception {
        server = new StandInServer(8070); // the descriptor's ad server
        Harness.boot();
        assertEquals(GameModeHandler.DEMO, GameModeHandler.getInstance().getMode());
        Harness.tap("more");
        Harness.waitForScreen("more");

        // The live vector is polled while the ads load, and the image ad counts only once its data
        // is an Image.
        Vector ads = (Vector) field(GameModeHandler.getInstance(), "ads");
        waitFor("the text ad and the image ad", () -> ads.size() == 2
                && ((Advertisement) ads.elementAt(1)).getAdData() instanceof Image, 10000);
        Advertisement text = (Advertisement) ads.elementAt(0);
        assertEquals("More fish games every week", text.getAdData());
        assertEquals("http://127.0.0.1:8070/text-ad", text.getAddress());
        assertEquals("http://127.0.0.1:8070/image-ad", ((Advertisement) ads.elementAt(1)).getAddress());

        AdPanel panel = (AdPanel) Harness.child("more", "ad");
        waitFor("an ad on the panel", () -> field(panel, "ad") != null, 5000);
        String link = ((Advertisement) field(panel, "ad")).getAddress();
        // The panel starts selected, so FIRE acts on it.
        assertTrue(panel.isSelected());
        key(FIRE);
        waitFor("the link handed to the host", () -> Harness.platformRequests.contains(link), 5000);
        waitFor("the MIDlet to end", Harness::destroyed, 5000);
    }
}
