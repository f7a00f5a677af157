/*
 * Runs the single playable level on the game canvas. levelChanged builds the hero, grids and four
 * background layers through the shared SingletonGen instance. Each tick moves the hero and camera,
 * recycles grids, animates and checks collisions, and after game over waits a few ticks before
 * saving the score and opening the game-over menu. paint draws the layer manager centred on
 * screen. The static strike flags are set by keyPressed and cleared by SingletonGen, and best
 * scores live in the settings under "scorelevel" followed by the level number.
 */
package core;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.EGameCanvas;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;
import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

import singleton.SingletonGen;
import singleton.Vars;

public class FishCanvas extends EGameCanvas {

    private TiledLayer tileLayer1;
    private TiledLayer tileLayer2;
    private TiledLayer sandLayer;
    private TiledLayer sandLayer2;
    private int gameOverDelay;
    /**
     * Set while a strike animation plays or after game over; keyPressed ignores the strike keys
     * while it is true.
     */
    public static boolean bLockKey;
    /**
     * True from a strike key press until a grid breaks or the strike animation ends; coll counts
     * ticks and tests the strike window only while it is set.
     */
    public static boolean b_Fire_Press;
    public static boolean bStartStrike;

    public FishCanvas() {
    }

    public void levelChanged(int level) {
        if (level == 0) {
            bLockKey = false;
            b_Fire_Press = false;
            bStartStrike = false;
            // Ticks to wait after game over before saving and leaving; with 10, the save happens
            // on the eleventh game-over tick.
            gameOverDelay = 10;
            // Order matters: images load before createHero uses them, initLm creates the
            // LayerManager before anything is appended, and initVector creates the grid list and
            // random source before addVector.
            SingletonGen.getINST().initImage();
            SingletonGen.getINST().initLm();
            SingletonGen.getINST().createHero();
            SingletonGen.getINST().initVector();

            sandLayer = SingletonGen.getINST().createTlSand();
            sandLayer2 = SingletonGen.getINST().createTlSand2();
            tileLayer1 = SingletonGen.getINST().createTl1();
            tileLayer2 = SingletonGen.getINST().createTl2();
            // The second tile layer sits right after the first so the pair forms one strip for
            // moveCamera to leapfrog; the second sand layer starts one logical screen width to the
            // right, and both sand layers rest on the bottom edge.
            tileLayer2.setPosition(tileLayer1.getWidth(), 0);
            sandLayer.setPosition(0, ResolutionHandler.getInstance().getCurrentHeight() - sandLayer.getHeight());
            sandLayer2.setPosition(ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight() - sandLayer2.getHeight());

            SingletonGen.getINST().addVector();
            SingletonGen.getINST().appendLm();
            // The hero was already appended by appendLm; inserting it at index 0 moves it to the
            // top of the drawing order, in front of the grids, which sit in front of the sand and
            // tile layers.
            SingletonGen.getINST().getLmHolder().insert(SingletonGen.getINST().getSprHero(), 0);
        }
    }

    public void keyPressed(int keyCode) {
        int li = LevelHolder.getInstance().getCurrentLevel();

        if (li == 0) {
            switch (keyCode) {
                // Both key codes reach the same branch and start a strike.
                case 205:

                case 225:
                    if (!SingletonGen.getINST().bGameOver && !bLockKey) {
                        b_Fire_Press = true;
                        bStartStrike = true;
                        SingletonGen.getINST().getSprHero().setFrameSequence(Vars.STRIKE);
                    }
                    break;
            }
        }
    }

    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
    }

    public void paint(Graphics graphics) {
        
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));
        // Centres the logical resolution area in the real canvas; a 360-pixel-wide canvas with a
        // 240-pixel logical width shifts drawing right by 60.
        graphics.translate((getWidth() - ResolutionHandler.getInstance().getCurrentWidth()) / 2, (getHeight() - ResolutionHandler.getInstance().getCurrentHeight()) / 2);
        
        if (LevelHolder.getInstance().getCurrentLevel() == 0) {

            SingletonGen.getINST().getLmHolder().paint(graphics, 0, 0);
        } else {
            return;
        }

    }

    public static int getScore(int level) {
        int score = 0;
        try {
            // A missing or non-numeric entry makes parsing throw, and the result stays 0.
            score = Integer.parseInt(EMidlet.getInstance().getSettings().get("scorelevel" + level));
        } catch (Exception ex) {
        }
        return score;
    }

    public static void putScore(int i, int score) {
        Settings app = EMidlet.getInstance().getSettings();
        String key = "scorelevel" + i;
        int score2 = 0;
        try {
            score2 = Integer.parseInt(app.get(key));
        } catch (Exception ex) {
        }

        // Only a new best is written; a missing stored value counts as 0, so a score of 0 or less
        // is never saved.
        if (score > score2) {
            app.add(new KeyValuePair(key, Integer.toString(score)));
        }
    }

    public int getTotalScore() {
        Settings app = EMidlet.getInstance().getSettings();
        int total = 0;
        // Sums levels 1 to 29; missing or non-numeric entries are skipped.
        for (int i = 1; i < 30; i++) {
            try {
                total += Integer.parseInt(app.get("scorelevel" + i));
            } catch (Exception ex) {
            }
        }
        return total;
    }

    public void tick() {
        if (SingletonGen.getINST().getSprHero() == null) {
            return;
        }
        // Hero and camera both advance by scrollSpeed, so the hero holds its place on screen while
        // its x, which feeds the score, keeps growing.
        SingletonGen.getINST().getSprHero().move(SingletonGen.getINST().getScrollSpeed(), 0);

        SingletonGen.getINST().moveCamera();
        SingletonGen.getINST().rndSetPosition_X();

        if (SingletonGen.getINST().bGameOver) {
            TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));
            // Once the delay has run down, the final score is saved, lastlevel stored, game state
            // freed and the game-over menu opened.
            if (gameOverDelay == 0) {
                LevelHolder.getInstance().getLevel(0).setCurrentScore(SingletonGen.getINST().scoreGame);
                LevelHolder.getInstance().getLevel(0).saveLevelInfo();

                Settings app = FishMidlet.getInstance().getSettings();

                app.add(new KeyValuePair("lastlevel", Integer.toString(FishMidlet.lastLevelValue)));
                SingletonGen.getINST().onDestroy();
                Action action = new Action(this, "OPENMENU", "gameoverscreen");
                action.doAction();
            }
            if (gameOverDelay > 0) {
                gameOverDelay--;
            }
        }
        // Checked again because onDestroy above nulls the hero; later ticks then stop at the first
        // check until levelChanged builds a new game.
        if (SingletonGen.getINST().getSprHero() == null) {
            return;
        }
        SingletonGen.getINST().animHero();
        SingletonGen.getINST().animStrike();
        SingletonGen.getINST().coll();
    }
}
