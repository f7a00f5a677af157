/*
 * Checks, in the MIDlet booted once for the class, behaviour the other code relies on: key
 * adaptation, records and Settings, layout placement, label line breaks and auto-scroll, level
 * scores, and ad parsing. All tests share the one MIDlet and its record store, so keys they write
 * stay there between tests. The tests that change the TextWriter type save its state first and
 * restore it in finally.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.util.Ellipse;

import core.Harness;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules the jobs rest on, in the running MIDlet (its device, fonts and record store). */
public class FrameworkRulesTest {

    @BeforeClass
    public static void start() {
        Harness.boot();
    }

    @Test
    public void rawKeysBecomeTheVirtualKeysTheScreensRead() {
        KeyCodeAdapter adapter = KeyCodeAdapter.getInstance();
        for (int digit = 0; digit <= 9; digit++) {
            // Raw number-key codes equal the characters '0' to '9' (Canvas.KEY_NUM0 is 48), so the
            // digits 0 to 9 map to 200 to 209.
            assertEquals(200 + digit, adapter.adaptKeyCode('0' + digit));
        }
        // Each pair is raw code and expected code; the soft key and '*' are expected back
        // unchanged.
        int[][] actions = {{Harness.UP, 221}, {Harness.DOWN, 222}, {Harness.LEFT, 223}, {Harness.RIGHT, 224},
            {Harness.FIRE, 225}, {Harness.SOFT, Harness.SOFT}, {'*', '*'}};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i][1], adapter.adaptKeyCode(actions[i][0]));
        }
    }

    @Test
    public void recordsAndSettingsRoundTrip() {
        RecordHandler records = RecordHandler.getInstance();
        records.openRecordStore("rules");
        records.saveRecord(new KeyValuePair("k", "a"));
        // The overwrite is why two records remain, not three.
        records.saveRecord(new KeyValuePair("k", "b")); // the same key is overwritten
        records.saveRecord(new KeyValuePair("other", "c"));
        assertEquals("b", records.getRecord("k").getValue());
        assertEquals(2, records.getAllRecords().length);
        records.clearRecord("k");
        assertNull(records.getRecord("k"));
        records.closeRecordStore();

        // Without inMemory, each add writes through, so a fresh Settings reads the value back.
        Settings stored = new Settings(); // straight to the game's record store
        stored.add(new KeyValuePair("level", "3"));
        assertEquals("3", new Settings().get("level"));
        Settings cached = new Settings();
        cached.inMemory = true; // as from START on: kept until the game ends
        cached.add(new KeyValuePair("level", "4"));
        assertEquals("4", cached.get("level"));
        // The in-memory 4 lives only in that object, so the store still holds 3.
        assertEquals("3", new Settings().get("level"));
        stored.remove("level");
        assertNull(new Settings().get("level"));
    }

    /**
     * Three 40x20 buttons; positions are read only after a paint onto an offscreen 240x320 image.
     */
    private static Screen laidOut(Layout layout) {
        Screen screen = new Screen("layout" + layout.getType());
        for (int i = 0; i < 3; i++) {
            Button button = new Button("b" + i);
            button.setSize(40, 20);
            screen.addChild(button);
        }
        screen.setLayout(layout);
        screen.paint(Image.createImage(240, 320).getGraphics());
        return screen;
    }

    private static void assertAt(Screen screen, int[][] positions) {
        for (int i = 0; i < positions.length; i++) {
            // A tolerance of 1 pixel absorbs rounding.
            assertEquals("x of " + i, positions[i][0], screen.getChild(i).getX(), 1);
            assertEquals("y of " + i, positions[i][1], screen.getChild(i).getY(), 1);
        }
    }

    @Test
    public void layoutsPlaceComponentsInTheirArea() {
        Layout vertical = new Layout();
        vertical.setType(Layout.VERTICAL_CENTER);
        vertical.setArea(0, 0, 240, 300);
        // x is (240 - 40) / 2 = 100. The first button sits at the top, the last at 300 - 20 = 280,
        // and the middle one halfway at 140.
        assertAt(laidOut(vertical), new int[][] {{100, 0}, {100, 140}, {100, 280}});

        Layout horizontal = new Layout();
        horizontal.setType(Layout.HORIZONTAL_CENTER);
        horizontal.setArea(0, 0, 240, 100);
        // y is (100 - 20) / 2 = 40. The buttons run from 0 to 240 - 40 = 200 in equal steps.
        assertAt(laidOut(horizontal), new int[][] {{0, 40}, {100, 40}, {200, 40}});

        Layout elliptical = new Layout();
        elliptical.setType(Layout.ELLIPTICAL);
        Ellipse ellipse = new Ellipse();
        ellipse.setAB(70, 40);
        ellipse.setPosition(120, 200);
        elliptical.setEllipse(ellipse);
        elliptical.setAngleBetween(180, 360);
        // Buttons are centered on the ellipse at 180, 270 and 360 degrees. The first point is (120
        // - 70, 200) = (50, 200), whose top-left corner for a 40x20 button is (30, 190).
        assertAt(laidOut(elliptical), new int[][] {{30, 190}, {100, 230}, {170, 190}});
    }

    /** @return whether any pixel of the rows is lit */
    private static boolean lit(Label label, int fromY, int toY) {
        Image image = Image.createImage(240, 60);
        // The default color is black, so any nonzero RGB after the paint comes from the white
        // text; alpha is masked off in the check.
        image.getGraphics().fillRect(0, 0, 240, 60); // black
        label.paint(image.getGraphics());
        int[] row = new int[240];
        for (int y = fromY; y < toY; y++) {
            image.getRGB(row, 0, 240, 0, y, 240, 1);
            for (int i = 0; i < row.length; i++) {
                if ((row[i] & 0xffffff) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Label label(int width, String text) {
        Label label = new Label("l", "title");
        label.setBgColor(0x000000);
        label.setFgColor(0xffffff);
        label.setBorderSize(0);
        // White on black with no border, so only text pixels light up in lit.
        label.setSize(width, 40);
        label.setText(text);
        return label;
    }

    @Test
    public void labelsBreakLinesAtTheirWidthAndAtNewLineWords() {
        TextWriter.getInstance().saveState();
        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
        // One line's height, so rows h to 2h hold the second line.
        int h = TextWriter.getInstance().getTextHeight("a");
        try {
            String wide = "aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii"; // wider than the screen
            assertTrue(lit(label(200, wide), h, 2 * h));
            assertTrue(!lit(label(200, "aaa bbb ccc"), h, 2 * h));
            assertTrue(!lit(label(100, "aaa bbb ccc ddd eee"), h, 2 * h)); // narrower text widens the label
            // The "\n" word forces a second line even though the text is short.
            assertTrue(lit(label(200, "aaa \n bbb"), h, 2 * h));
        } finally {
            TextWriter.getInstance().restoreState();
        }
    }

    private static int firstWordY(Label label) throws Exception {
        Field wordY = Label.class.getDeclaredField("wordY");
        // wordY is private, so it is read by reflection; element 0 is the y of the first word.
        wordY.setAccessible(true);
        return ((int[]) wordY.get(label))[0];
    }

    @Test
    public void anAutoScrollingLabelScrollsWhereverItStandsAndStartsOverAtItsFirstLine() throws Exception {
        TextWriter.getInstance().saveState();
        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
        try {
            Label label = label(100, "aaaa bbbb cccc dddd eeee ffff gggg hhhh iiii jjjj");
            label.setSize(100, 2 * TextWriter.getInstance().getTextHeight("a")); // two of its four lines
            label.setPosition(0, 200);
            // With a shift velocity of 2, five paints move the first word up 2 pixels.
            label.setShiftVelocity(2);
            int top = firstWordY(label);
            Image image = Image.createImage(240, 320);
            for (int i = 0; i < 5; i++) {
                label.paint(image.getGraphics()); // every fifth paint scrolls
            }
            assertEquals("scrolled", top - 2, firstWordY(label));
            // 222 is the virtual down key. The loop then paints, at most 200 times, until the text
            // wraps back to its first line.
            label.keyPressed(222); // a line down by hand
            for (int i = 0; i < 200 && firstWordY(label) != top; i++) {
                label.paint(image.getGraphics());
            }
            assertEquals("started over", top, firstWordY(label));
        } finally {
            TextWriter.getInstance().restoreState();
        }
    }

    @Test
    public void levelScoresAddUpAndTheBestIsKeptUntilReset() {
        Settings settings = new Settings();
        // In-memory settings keep this part of the test out of the record store.
        settings.inMemory = true;
        EMidlet.getInstance().settings = settings;
        LevelHolder levels = LevelHolder.getInstance();
        assertEquals(1, levels.getLevelCount());

        levels.increaseCurrentLevelScore(30);
        levels.decreaseCurrentLevelScore(10);
        // 30 - 10 = 20.
        assertEquals(20, levels.getCurrentTotalScore());
        levels.saveAllLevels();
        assertEquals(20, levels.getBestTotalScore());

        levels.getLevel(0).setCurrentScore(5); // lower: the best stays
        levels.getLevel(0).saveLevelInfo();
        // A current 5 below the best 20 leaves the stored best for level 1 unchanged.
        assertEquals("20", settings.get("BestScore1"));

        levels.resetAllLevels();
        assertEquals(0, levels.getCurrentTotalScore());
        assertEquals(0, levels.getBestTotalScore());

        // as after a restart: the record store holds a best that the Level has not read
        new Settings().add(new KeyValuePair("BestScore1", "40"));
        // Opens the pause menu so saveLevelInfo runs against a best of 40 read from the store; 30
        // is lower, so 40 must stay.
        Harness.playFirstGame(); // START reads the record store
        Harness.key(Harness.SOFT);
        Harness.waitForScreen("pausemenuscreen");
        levels.getLevel(0).setCurrentScore(30); // lower: the stored best stays
        levels.getLevel(0).saveLevelInfo();
        assertEquals("40", EMidlet.getInstance().getSettings().get("BestScore1"));
    }

    @Test
    public void theAdParserReadsTextAdsAndSkipsBrokenXml() {
        GameModeHandler modes = GameModeHandler.getInstance();
        int before = modes.getSize();
        AdParser.getInstance().parse("<ads><text_ad><alive_time>5</alive_time><text_ad_text>Hi</text_ad_text>"
                + "<text_ad_link>www.example.com/x</text_ad_link></text_ad></ads>");
        // A complete text ad adds exactly one entry.
        assertEquals(before + 1, modes.getSize());
        Advertisement ad = modes.getAd();
        assertEquals(Advertisement.TEXT_AD, ad.getAdType());
        assertEquals("Hi", ad.getAdData());
        assertEquals("http://www.example.com/x", ad.getAddress()); // a relative link gets http://
        assertTrue(modes.isAlive(ad, false));

        // Truncated XML adds no ad.
        AdParser.getInstance().parse("<ads><text_ad><alive_time>5</alive_time>");
        assertEquals(before + 1, modes.getSize());

        // A default Advertisement has no alive time, so after a 5 ms sleep getAd must never return
        // it, checked over 20 calls.
        Advertisement ended = new Advertisement(); // alive for no time
        modes.addAd(ended);
        Harness.sleep(5);
        for (int i = 0; i < 20; i++) {
            assertTrue("an ended ad is not handed out", modes.getAd() != ended);
        }
    }
}
