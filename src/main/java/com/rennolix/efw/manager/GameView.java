/*
 * Runs a paint loop on its own thread: each cycle clears the whole canvas with the background
 * color, then draws the loading screen with image progress, or the user canvas in GAME state, or
 * the active screen, then sleeps for the user canvas's paint duration. The package-visible paused,
 * loading and state fields are read again on every cycle and every input event. Key codes go
 * through KeyCodeAdapter, and input of both kinds is routed by runningGame: the game gets it only
 * when not loading, in GAME state and not paused, and the active screen gets it otherwise. Pointer
 * coordinates are shifted back by the same centering offsets that prepare applies when painting,
 * so a touch lands on the drawn content.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.ui.IScreen;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.util.Debug;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The MIDlet's one canvas. Its thread paints a frame every paint duration:
 * the loading screen while loading, the user canvas while the game runs and
 * the active screen otherwise. Key and pointer events go, after key
 * adaptation, to the user canvas while the game runs and to the active
 * screen otherwise.
 */
final class GameView extends GameCanvas implements Runnable {

    /** State of the view: menus. */
    static final int MENU = 0;
    /** State of the view: the game. */
    static final int GAME = 1;

    /** Paint duration while no user canvas is set. */
    private static final int DEFAULT_PAINT_DURATION = 50;

    /**
     * Asked for the user canvas and the game-pause flag anew on each frame and event, so a canvas
     * set later takes effect without telling the view.
     */
    private final EMidlet midlet;

    /** No frame is painted while paused. */
    boolean paused;
    /** The loading screen is shown while loading. */
    boolean loading = true;
    /**
     * GAME sends painting and input to the user canvas when one is set; MENU paints the active
     * screen and advances animations.
     */
    int state = MENU;
    Graphics graphics;
    /**
     * Fills the whole canvas, including any border outside the centered area, before anything else
     * is drawn; it starts at 0, which is black.
     */
    int backgroundColor;

    GameView(EMidlet midlet) {
        // false keeps key events flowing to keyPressed, keyReleased and keyRepeated below.
        super(false);
        this.midlet = midlet;
        // Full-screen mode is set before the size is passed on; if the platform reports a new size
        // later, sizeChanged updates ResolutionHandler again.
        setFullScreenMode(true);
        // One Graphics is kept for every frame, which is why prepare must reset its translation
        // and clip each time.
        graphics = getGraphics();
        ResolutionHandler.getInstance().setScreenSize(getWidth(), getHeight());
    }

    protected void sizeChanged(int w, int h) {
        ResolutionHandler.getInstance().setScreenSize(w, h);
    }

    /**
     * Loops forever. A RuntimeException in a frame is logged so the thread survives, and
     * flushGraphics still shows what was drawn. The sleep also runs while paused, so a paused loop
     * does not spin.
     */
    public void run() {
        while (true) {
            EGameCanvas userCanvas = midlet.getUserCanvas();
            // Read each cycle, so a change of user canvas takes effect on the next one; without a
            // canvas, 50 ms gives about 20 frames a second.
            int paintDuration = userCanvas != null ? userCanvas.getPaintDuration() : DEFAULT_PAINT_DURATION;
            if (!paused) {
                try {
                    paintFrame(userCanvas, paintDuration);
                } catch (RuntimeException e) {
                    Debug.log(e);
                }
                flushGraphics();
            }
            try {
                Thread.sleep(paintDuration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void paintFrame(EGameCanvas userCanvas, int paintDuration) {
        // Reset with no centering and no clip so the background fill covers the full canvas.
        prepare(false, false);
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // Without a user canvas, menus are centered and clipped by default.
        boolean centerMenu = userCanvas == null || userCanvas.isAutoCenterMenu();
        boolean clipMenu = userCanvas == null || userCanvas.isAutoClipMenu();

        if (loading) {
            Screen loadingScreen = (Screen) ScreenHolder.getInstance().getScreen(Constants.LOADING_SCREEN);
            if (loadingScreen != null) {
                // Progress in percent, for example 3 of 12 images gives 3 * 100 / 12 = 25. A total
                // of 0 shows 0 and avoids dividing by zero. With no loading screen registered,
                // only the background shows.
                int total = ImageHandler.getInstance().getTotalCount();
                ((ProgressBar) loadingScreen.getChild(Constants.LOADING_SCREEN_PROGRESS_BAR)).setValue(
                        total == 0 ? 0 : ImageHandler.getInstance().getLoadedCount() * 100 / total);
                prepare(centerMenu, clipMenu);
                loadingScreen.paint(graphics);
            }
            return;
        }

        // While the game is paused, the canvas is drawn only if it asks to be painted on pause;
        // control then falls through so the active screen is drawn over it.
        if (state == GAME && userCanvas != null) {
            boolean gamePaused = midlet.isGamePaused();
            if (!gamePaused || userCanvas.isPaintOnPause()) {
                prepare(userCanvas.isAutoCenterGame(), userCanvas.isAutoClipGame());
                userCanvas.paint(graphics);
            }
            if (!gamePaused) {
                return;
            }
        } else {
            // Animation time moves one paint duration per frame, not by wall clock: last time 1000
            // with 50 ms gives 1000 + 50 = 1050. It does not move while loading or in GAME state.
            AnimationHolder.getInstance().animate(AnimationHolder.getInstance().getLastWorldTime() + paintDuration);
        }

        IScreen screen = activeScreen();
        if (screen != null) {
            prepare(centerMenu, clipMenu);
            screen.paint(graphics);
        }
    }

    /**
     * Resets the translation and the clip of the graphics, then centers the
     * current area on the screen and clips to it as asked.
     */
    private void prepare(boolean center, boolean clip) {
        // translate is cumulative, so moving by minus the current translation returns the origin
        // to the canvas corner.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, getWidth(), getHeight());
        if (center) {
            graphics.translate(offsetX(), offsetY());
        }
        if (clip) {
            // clipRect intersects with the full-canvas clip and works in translated coordinates,
            // so the clip becomes exactly the centered area.
            graphics.clipRect(0, 0, ResolutionHandler.getInstance().getCurrentWidth(),
                    ResolutionHandler.getInstance().getCurrentHeight());
        }
    }

    private int offsetX() {
        // For example, a 240-pixel canvas with a current width of 176 gives (240 - 176) / 2 = 32;
        // this is negative when the current width exceeds the canvas.
        return (getWidth() - ResolutionHandler.getInstance().getCurrentWidth()) / 2;
    }

    private int offsetY() {
        return (getHeight() - ResolutionHandler.getInstance().getCurrentHeight()) / 2;
    }

    private IScreen activeScreen() {
        return ScreenHolder.getInstance().getScreen(ScreenHolder.getInstance().getActiveScreenId());
    }

    /** @return the user canvas while the game runs, else null */
    private EGameCanvas runningGame() {
        if (!loading && state == GAME && !midlet.isGamePaused()) {
            return midlet.getUserCanvas();
        }
        return null;
    }

    protected void keyPressed(int keyCode) {
        int key = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        EGameCanvas game = runningGame();
        if (game != null) {
            // The adapter returns keys that have no game action unchanged, so these raw soft-key
            // codes arrive as is and pause the game instead of reaching it.
            if (key == -6 || key == -7) { // soft keys
                midlet.pauseGame(true);
            } else {
                game.keyPressed(key);
            }
        } else if (!loading && activeScreen() != null) {
            activeScreen().keyPressed(key);
        }
    }

    protected void keyReleased(int keyCode) {
        // Routed like keyPressed but without the soft-key check.
        int key = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        EGameCanvas game = runningGame();
        if (game != null) {
            game.keyReleased(key);
        } else if (!loading && activeScreen() != null) {
            activeScreen().keyReleased(key);
        }
    }

    protected void keyRepeated(int keyCode) {
        int key = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        EGameCanvas game = runningGame();
        if (game != null) {
            game.keyRepeated(key);
        } else if (!loading && activeScreen() != null) {
            activeScreen().keyRepeated(key);
        }
    }

    protected void pointerPressed(int x, int y) {
        // Pointer events skip key adaptation; only their coordinates are mapped.
        EGameCanvas game = runningGame();
        if (game != null) {
            game.pointerPressed(gameX(game, x), gameY(game, y));
        } else if (!loading && activeScreen() != null) {
            activeScreen().pointerPressed(menuX(x), menuY(y));
        }
    }

    protected void pointerDragged(int x, int y) {
        EGameCanvas game = runningGame();
        if (game != null) {
            game.pointerDragged(gameX(game, x), gameY(game, y));
        } else if (!loading && activeScreen() != null) {
            activeScreen().pointerDragged(menuX(x), menuY(y));
        }
    }

    protected void pointerReleased(int x, int y) {
        EGameCanvas game = runningGame();
        if (game != null) {
            game.pointerReleased(gameX(game, x), gameY(game, y));
        } else if (!loading && activeScreen() != null) {
            activeScreen().pointerReleased(menuX(x), menuY(y));
        }
    }

    private int gameX(EGameCanvas game, int x) {
        // Undoes the centering used when painting the game: with an offset of 32, a touch at x 100
        // becomes 68.
        return game.isAutoCenterGame() ? x - offsetX() : x;
    }

    private int gameY(EGameCanvas game, int y) {
        return game.isAutoCenterGame() ? y - offsetY() : y;
    }

    private int menuX(int x) {
        // Mirrors centerMenu in paintFrame, so menu touches use the same offset the menu was drawn
        // with.
        EGameCanvas userCanvas = midlet.getUserCanvas();
        return userCanvas == null || userCanvas.isAutoCenterMenu() ? x - offsetX() : x;
    }

    private int menuY(int y) {
        EGameCanvas userCanvas = midlet.getUserCanvas();
        return userCanvas == null || userCanvas.isAutoCenterMenu() ? y - offsetY() : y;
    }
}
