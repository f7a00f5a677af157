/*
 * Checks that one tap on the options screen's language button switches texts on every screen at
 * once, including screens not shown. The tap also saves the bundle path under lang in Settings,
 * and a second tap switches back.
 */
package core;

import static core.Harness.tap;
import static core.Harness.waitForScreen;
import static org.junit.Assert.assertEquals;

import com.rennolix.efw.manager.Settings;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.OptionButton;

import org.junit.Test;

public class LanguageTest {

    private static String button(String screen, String id) {
        return ((Button) Harness.child(screen, id)).getText();
    }

    @Test
    public void changingTheLanguageSwitchesEveryScreenAndIsSaved() {
        Harness.boot();
        tap("options");
        waitForScreen("options");
        assertEquals("Language: English", button("options", "language"));

        tap("language");
        assertEquals("Idioma: Español", button("options", "language"));
        assertEquals("Jugar", button("mainmenuscreen", "play"));
        assertEquals("Seguir", button("pausemenuscreen", "resume"));
        assertEquals("FIN DEL JUEGO", Harness.text("gameoverscreen", "title"));
        assertEquals("/res/lang/es.txt", new Settings().get("lang")); // applied at the next start

        tap("back");
        waitForScreen("mainmenuscreen");
        ((OptionButton) Harness.child("options", "language")).setSelectedValueIndex(0);
        tap("options"); // GETSELECTEDLANGUAGE shows the chosen one
        waitForScreen("options");
        assertEquals(1, ((OptionButton) Harness.child("options", "language")).getSelectedValueIndex());

        tap("language");
        assertEquals("Play", button("mainmenuscreen", "play"));
        assertEquals("/res/lang/en.txt", new Settings().get("lang"));
    }
}
