/*
 * Holds the level's game state as one lazily created instance: images, the hero, grid obstacles,
 * four tiled background layers and the LayerManager that draws them, plus scroll, score and
 * animation counters. FishCanvas runs the setup calls in dependency order, then on each tick calls
 * moveCamera, rndSetPosition_X, animHero, animStrike and coll. Hero and camera advance together by
 * scrollSpeed, and grids that fall behind the camera are moved ahead. Strike state is shared
 * through FishCanvas's static flags, and onDestroy drops every reference.
 */
package singleton;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.text.TextWriter;

import core.FishCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class SingletonGen {

    /**
     * The holder class is initialised on the first getINST call, so the instance is created lazily
     * and once.
     */
    private static class SingletonGenHolder {

        private static final SingletonGen instance = new SingletonGen();
    }

    public static SingletonGen getINST() {
        return SingletonGenHolder.instance;
    }


    public final void initImage() {
        try {
            heroImage = Image.createImage("/imgHero/hero.png");
            gridImage = Image.createImage("/img/grid.png");
            tileImage1 = Image.createImage("/img/tl1.png");
            sandImage = Image.createImage("/img/sand.png");
            sandImage2 = Image.createImage("/img/sand2.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    public void initLm() {
        // Resets every flag and counter for a new game and replaces the LayerManager, so nothing
        // from an earlier run is drawn.
        bColl = false;
        bDelta = false;
        bGameOver = false;
        animationFinished = false;
        bStartCount = false;
        count = 0;
        scoreGame = 0;
        // Pixels the hero and camera move per tick; coll sets it to 0 at game over to stop
        // scrolling.
        scrollSpeed = 9;
        cameraX = 0;
        maxGridX = 0;
        heroFrameCounter = 0;
        strikeFrame = 0;
        cntCollGrid = 0;
        gridPosX = null;
        // One slot per grid for rndSetPosition_X, so at most five grids can be tracked.
        gridPosX = new int[5];
        layerManager = new LayerManager();
    }
    public void initVector() {
        grids = new Vector();
        random = new Random();
    }
    public void addVector() {
        // One grid per entry of Vars.arrGridPosX, all at y_grid; they are appended before the hero
        // and layers, so they draw in front of the background.
        for (int i = 0; i < Vars.arrGridPosX.length; i++) {
            createVecGrid(Vars.arrGridPosX[i], PositionHero.y_grid);
        }
    }
    public void createHero() {
        // The hero sheet is cut into eight equal frames side by side.
        hero = new Sprite(heroImage, heroImage.getWidth() / 8, heroImage.getHeight());
        hero.setFrame(0);
        hero.setFrameSequence(HERO_FR_SQ);
        hero.setPosition(PositionHero.x_hero, PositionHero.y_hero);
        // Only a 10-pixel strip at the right edge collides, so grids are hit by the hero's front;
        // with a 40-pixel frame the box spans x 30 to 39.
        hero.defineCollisionRectangle(hero.getWidth() - 10, 0, 10, hero.getHeight());
        hero.setVisible(true);
    }
    public void createVecGrid(int x, int y) {
        lastGrid = new GridVec(gridImage, gridImage.getWidth() / 2, gridImage.getHeight());
        lastGrid.setFrameSequence(Vars.GRID_FR_SQ);
        lastGrid.setPosition(x, y);
        // A narrow slice three quarters across the frame collides; a 40-pixel frame gives a box
        // starting at x 30, 4 pixels wide.
        lastGrid.defineCollisionRectangle(lastGrid.getWidth() / 2 + lastGrid.getWidth() / 4, 0, lastGrid.getWidth() / 10, lastGrid.getHeight());
        lastGrid.setVisible(true);
        grids.addElement(lastGrid);
        layerManager.append(lastGrid);
    }
    public void animHero() {
        if (!bGameOver) {

            // With the six-entry HERO_FR_SQ the counter climbs to 5, resets and restarts at 1, so
            // the frame advances on four of every five ticks. During a strike animStrike also
            // steps the same sprite.
            if (heroFrameCounter < hero.getFrameSequenceLength() - 1)
            {
                hero.nextFrame();
            } else {

                heroFrameCounter = 0;
            }
            heroFrameCounter++;
        } else {
            // setFrameSequence restarts at the sequence's first frame, so calling it every tick
            // holds the game-over pose there.
            hero.setFrameSequence(Vars.GAME_OVER_FR_SQ);
        }
    }

    public void animStrike() {
        if (FishCanvas.bStartStrike) {
            // strikeFrame counts ticks into the strike; keys stay locked until it reaches the last
            // index of the current sequence, then the run sequence returns and all strike state
            // clears, which also closes coll's strike window.
            if (strikeFrame < hero.getFrameSequenceLength() - 1)
            {
                hero.nextFrame();
                FishCanvas.bLockKey = true;
            } else {
                FishCanvas.bStartStrike = false;
                FishCanvas.bLockKey = false;
                hero.setFrameSequence(HERO_FR_SQ);
                strikeFrame = 0;
                count = 0;
                FishCanvas.b_Fire_Press = false;
            }
            strikeFrame++;
        }
    }
    public Image getImgHero() {
        return heroImage;
    }
    public void appendLm() {
        layerManager.append(hero);
        layerManager.append(sandLayer);
        layerManager.append(sandLayer2);
        layerManager.append(tileLayer1);
        layerManager.append(tileLayer2);
    }
    public LayerManager getLmHolder() {
        return layerManager;
    }
    public Sprite getSprHero() {
        return hero;
    }
    public TiledLayer createTl1() {
        // The image holds 105 equal tiles in one row; the layer is 16 columns by 10 rows.
        tileLayer1 = new TiledLayer(16, 10, tileImage1, tileImage1.getWidth() / 105, tileImage1.getHeight());
        final int[] firstTl = Vars.firstTl;
        for (int i = 0; i < firstTl.length; i++) {
            // Row-major fill: entry i goes to column i % 16 and row i / 16, so entry 35 lands in
            // column 3, row 2.
            int column = i % 16;
            int row = (i - column) / 16;
            tileLayer1.setCell(column, row, firstTl[i]);
        }
        return tileLayer1;
    }
    public TiledLayer createTl2() {
        tileLayer2 = new TiledLayer(16, 10, tileImage1, tileImage1.getWidth() / 105, tileImage1.getHeight());
        final int[] secondTl = Vars.secondTl;
        for (int i = 0; i < secondTl.length; i++) {
            int column = i % 16;
            int row = (i - column) / 16;
            tileLayer2.setCell(column, row, secondTl[i]);
        }
        return tileLayer2;
    }
    public TiledLayer createTlSand() {
        sandLayer = new TiledLayer(16, 3, sandImage, sandImage.getWidth() / 30, sandImage.getHeight());
        final int[] tlSand = Vars.tlSand;
        for (int i = 0; i < tlSand.length; i++) {
            int column = i % 16;
            int row = (i - column) / 16;
            sandLayer.setCell(column, row, tlSand[i]);
        }
        return sandLayer;
    }
    public TiledLayer createTlSand2() {
        // The second sand layer is 32 columns wide and fills with that column count.
        sandLayer2 = new TiledLayer(32, 3, sandImage2, sandImage2.getWidth() / 30, sandImage2.getHeight());
        final int[] tlSand2 = Vars.tlSand2;
        for (int i = 0; i < tlSand2.length; i++) {
            int column = i % 32;
            int row = (i - column) / 32;
            sandLayer2.setCell(column, row, tlSand2[i]);
        }
        return sandLayer2;
    }

    /**
     * Drops every reference so images and layers can be collected; tick then stops at its hero
     * null check until the level is built again.
     */
    public final void onDestroy() {
        heroImage = null;
        tileImage1 = null;
        gridImage = null;
        sandImage = null;
        sandImage2 = null;
        layerManager = null;
        if (grids != null) {
            grids.removeAllElements();
            grids = null;
        }
        tileLayer1 = null;
        tileLayer2 = null;
        sandLayer = null;
        sandLayer2 = null;
        if (hero != null) {
            hero = null;
        }
        if (lastGrid != null) {
            lastGrid = null;
        }
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));

    }

    // scrolls the view and wraps the background and sand layers around
    public void moveCamera() {
        int w = ResolutionHandler.getInstance().getCurrentWidth();
        int h = ResolutionHandler.getInstance().getCurrentHeight();
        cameraX += scrollSpeed;

        // A layer whose right edge is at or left of the camera has scrolled out and moves to just
        // after its partner: with two 320-pixel layers at 0 and 320, once cameraX reaches 320 the
        // first jumps to 640.
        if (tileLayer1.getX() + tileLayer1.getWidth() <= cameraX) {
            tileLayer1.setPosition(tileLayer2.getX() + tileLayer2.getWidth(), 0);
        }
        if (tileLayer2.getX() + tileLayer2.getWidth() <= cameraX) {
            tileLayer2.setPosition(tileLayer1.getX() + tileLayer1.getWidth(), 0);
        }

        if (sandLayer.getX() + sandLayer.getWidth() <= cameraX) {
            // Sand layers keep their bottom-aligned y while leapfrogging.
            sandLayer.setPosition(sandLayer2.getX() + sandLayer2.getWidth(), h-sandLayer.getHeight());
        }
        if (sandLayer2.getX() + sandLayer2.getWidth() <= cameraX) {
            sandLayer2.setPosition(sandLayer.getX() + sandLayer.getWidth(), h-sandLayer2.getHeight());
        }


        layerManager.setViewWindow(cameraX, 0, w, h);

    }
    // moves grids that left the view to a random distance ahead of the farthest one
    public void rndSetPosition_X() {
        for (int i = 0; i < grids.size(); i++) {
            GridVec tmp = (GridVec) grids.elementAt(i);
            // maxGridX only grows, so it holds the farthest grid x seen so far.
            gridPosX[i] = tmp.getX();

            if (maxGridX < gridPosX[i]) {
                maxGridX = gridPosX[i];
            }
            // A grid more than its own width behind the camera is off screen to the left; it is
            // made intact and visible and inserted at index 5 of the drawing order, which first
            // removes it from its old place.
            if (tmp.getX() < (cameraX - tmp.getWidth())) {
                tmp.setVisible(true);
                tmp.setFrameSequence(Vars.GRID_FR_SQ);
                tmp.setIsBroken(false);
                layerManager.insert(tmp, 5);

                // nextInt can be negative, so the remainder lies between -7 and 7 and abs turns it
                // into a valid index; a remainder of -3 picks a gap of 100, and the hero width is
                // added on top.
                int idx = Math.abs((random.nextInt() % gridOffsets.length));
                tmp.setPosition(maxGridX + gridOffsets[idx] + hero.getWidth(), PositionHero.y_grid);
            }
        }
    }

    public void coll() {
        if (FishCanvas.b_Fire_Press) {
            count++; // ticks since the strike began
        }
        for (int i = grids.size() - 1; i >= 0; i--) {

            GridVec tmpGrid = (GridVec) grids.elementAt(i);

            if (FishCanvas.b_Fire_Press) {

                // Only on ticks 2 to 15 after the press does touching a grid break it. Breaking
                // clears the press and count, so one strike breaks at most one grid, and the
                // broken flag spares that grid from the check below.
                if (count > 1 && count < 16) {
                    if (hero.collidesWith(tmpGrid, false)) {
                        // Index 0 draws the broken grid in front of every other layer, including
                        // the hero.
                        layerManager.insert(tmpGrid, 0);
                        tmpGrid.setFrameSequence(Vars.HOLE_GRID_FR_SQ);
                        tmpGrid.setIsBroken(true);
                        FishCanvas.b_Fire_Press = false;
                        count = 0;
                        hero.setFrameSequence(Vars.HERO_SMILE_FR_SQ);
                        cntCollGrid++;
                    }
                } else if (count > 70) {
                    if (hero.collidesWith(tmpGrid, false)) {
                        FishCanvas.bLockKey = true;
                        bGameOver = true;
                        scrollSpeed = 0;
                        scoreGame = hero.getX() + cntCollGrid * 50;
                        FishCanvas.putScore(1, scoreGame);
                    }
                }
            }
            // Touching an intact grid ends the game with or without a strike. Score is hero x plus
            // 50 per broken grid: x 930 with 3 broken grids gives 1080, saved as level 1's best if
            // higher.
            if (hero.collidesWith(tmpGrid, false) && !tmpGrid.isBroken()) {
                FishCanvas.bLockKey = true;
                bGameOver = true;
                scrollSpeed = 0;
                scoreGame = hero.getX() + cntCollGrid * 50;
                FishCanvas.putScore(1, scoreGame);
            }
        }

    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public Sprite getSprGrid() {
        return lastGrid;
    }

    private LayerManager layerManager;
    private Sprite hero;
    private GridVec lastGrid;
    private TiledLayer tileLayer1;
    private TiledLayer tileLayer2;
    private TiledLayer sandLayer;
    private TiledLayer sandLayer2;
    public Vector grids;
    private Random random;
    private int maxGridX = 0;
    private int scrollSpeed;
    private int cameraX;
    public int count;
    /**
     * Grids broken this game; each adds 50 to the score.
     */
    public int cntCollGrid;
    public int scoreGame;
    private int heroFrameCounter;
    private int strikeFrame;
    private int[] gridPosX;
    /**
     * Gap choices in pixels for placing a recycled grid ahead of the farthest one.
     */
    private int[] gridOffsets = {40, 55, 70, 100, 130, 145, 160, 90};
    /**
     * Running animation, as indices into the hero's eight frames.
     */
    public int[] HERO_FR_SQ = {3, 3, 0, 0, 2, 2};
    public boolean bDelta;
    public boolean bColl;
    public boolean bGameOver;
    public boolean animationFinished;
    public boolean bStartCount;
    private Image heroImage;
    private Image tileImage1;
    private Image sandImage;
    private Image sandImage2;
    private Image gridImage;

    private SingletonGen() {
    }
}
