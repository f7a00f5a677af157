package core;

import static org.junit.Assert.fail;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.IFocusable;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.game.Sprite;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import singleton.GridVec;
import singleton.SingletonGen;

/**
 * Starts core.FishMidlet headless in MicroEmulator, in this JVM, as its
 * descriptor describes it, and drives it with keys and the pointer.
 */
public final class Harness {

    /**
     * Raw key codes of the device that key() sends as they stand; number keys are sent as their
     * characters, like '8'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;

    /** URLs the MIDlet handed to the host. */
    public static final List<String> platformRequests = new CopyOnWriteArrayList<String>();

    /**
     * The text of the host message that carries a URL the MIDlet requests; start() keeps only what
     * follows it.
     */
    private static final String URL_MESSAGE = "MIDlet requests that the device handle the following URL: ";

    private Harness() {
    }

    /** Starts the MIDlet and waits for the main menu. */
    public static void boot() {
        start();
        waitFor("the main menu", () -> "mainmenuscreen".equals(active()), 30000);
        sleep(150); // a screen is laid out when first painted
    }

    /** Starts the MIDlet. */
    public static void start() {
        // Registered before the MIDlet is launched, so no request made while it starts is missed.
        // platformRequests is never cleared here, so it gathers every request made in this JVM.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text != null && text.startsWith(URL_MESSAGE)) {
                    platformRequests.add(text.substring(URL_MESSAGE.length()));
                }
            }
        });
        // The emulator runs on its own thread so this one can go on to wait for the MIDlet. The
        // arguments give a 240x320 device described by fish.jad.
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "--propertiesjad", "fish.jad", "core.FishMidlet"})).start();
        // Every other helper goes through EMidlet.getInstance(), so wait until it is set.
        waitFor("the MIDlet", () -> EMidlet.getInstance() != null, 30000);
    }

    /**
     * Polls every 5 ms and fails once past the deadline, naming the active screen. The condition
     * is checked at least once, even with a deadline of 0.
     */
    public static void waitFor(String what, Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("waited " + millis + " ms for " + what + "; active screen: " + active());
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fetched again on every call rather than kept.
     */
    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(EMidlet.getInstance()).getDisplayAccess();
    }

    /** Presses and releases the keys (raw key codes of the device) in turn. */
    public static void key(int... keyCodes) {
        // Each key is released before the next is pressed, and the MIDlet gets 80 ms to act on it.
        for (int keyCode : keyCodes) {
            display().keyPressed(keyCode);
            display().keyReleased(keyCode);
            sleep(80);
        }
    }

    /** Presses and releases the pointer on the middle of a component of the active screen. */
    public static void tap(String componentId) {
        Component c = child(active(), componentId);
        // The middle of the component: one at x 20 with width 200 is tapped at x 120.
        int x = c.getX() + c.getWidth() / 2;
        int y = c.getY() + c.getHeight() / 2;
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sleep(80);
    }

    public static String active() {
        return ScreenHolder.getInstance().getActiveScreenId();
    }

    public static void waitForScreen(String id) {
        waitFor("screen " + id, () -> id.equals(active()), 15000);
        sleep(150); // a screen is laid out when first painted
    }

    public static Component child(String screenId, String componentId) {
        return ((Screen) ScreenHolder.getInstance().getScreen(screenId)).getChild(componentId);
    }

    public static String text(String screenId, String labelId) {
        return ((Label) child(screenId, labelId)).getText();
    }

    public static boolean selected(String screenId, String componentId) {
        return ((IFocusable) child(screenId, componentId)).isSelected();
    }

    /**
     * True once the host no longer holds this MIDlet as its current one.
     */
    public static boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() != EMidlet.getInstance();
    }

    public static Sprite hero() {
        return SingletonGen.getINST().getSprHero();
    }

    /** From the main menu, through the first run's "how to play", into a running game. */
    public static void playFirstGame() {
        tap("play");
        waitForScreen("howtoplay");
        tap("go");
        waitForGame();
    }

    public static void waitForGame() {
        // hero() is null until a game is built, and a paused game does not count as running.
        waitFor("the game", () -> hero() != null && !EMidlet.getInstance().isGamePaused(), 15000);
    }

    /**
     * Strikes each grid three to four steps of the fish ahead, for the given
     * time; returns the grids broken.
     */
    public static int strikeFor(long millis) {
        int broken = 0;
        long end = System.currentTimeMillis() + millis;
        // Stops early once hero() is null.
        while (System.currentTimeMillis() < end && hero() != null) {
            // toArray gives a copy, so the game may change the grid list while this loops over it.
            for (Object o : SingletonGen.getINST().grids.toArray()) {
                GridVec grid = (GridVec) o;
                int distance = grid.getX() - hero().getX();
                // Strikes only a whole grid 31 to 44 pixels ahead of the fish: a grid at x 140
                // with the fish at x 100 (40 apart) is struck. Nothing is struck while
                // FishCanvas.bLockKey is set.
                if (!grid.isBroken() && distance > 30 && distance < 45 && !FishCanvas.bLockKey) {
                    key(FIRE);
                    // The strike may end the game instead; waiting stops either way, and only a
                    // broken grid is counted.
                    waitFor("the strike", () -> grid.isBroken() || SingletonGen.getINST().bGameOver, 2000);
                    if (grid.isBroken()) {
                        broken++;
                    }
                }
            }
            sleep(5);
        }
        return broken;
    }
}
