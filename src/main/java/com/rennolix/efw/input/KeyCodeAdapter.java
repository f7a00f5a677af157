package com.rennolix.efw.input;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Turns the device's raw key codes into the virtual key codes that the
 * screens and the game read: 200 + digit for the number keys, 221 up,
 * 222 down, 223 left, 224 right and 225 fire for the game actions. Other
 * keys, such as the soft keys, keep their raw code.
 */
public class KeyCodeAdapter {

    private static final int KEY_UP = 221;
    private static final int KEY_DOWN = 222;
    private static final int KEY_LEFT = 223;
    private static final int KEY_RIGHT = 224;
    private static final int KEY_FIRE = 225;

    private static final KeyCodeAdapter instance = new KeyCodeAdapter();

    private GameCanvas canvas;

    public static KeyCodeAdapter getInstance() {
        return instance;
    }

    private KeyCodeAdapter() {
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public GameCanvas getAdaptorCanvas() {
        return canvas;
    }

    /**
     * @param keyCode raw key code of the device
     * @return the virtual key code
     */
    public int adaptKeyCode(int keyCode) {
        // MIDP gives the number keys their character codes, so '7' becomes 207. Digits are checked
        // first, so a number key that the device also maps to a game action stays a digit.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        int gameAction = 0;
        // An invalid key code leaves gameAction at 0, which matches no case, so the raw code comes
        // back. setCanvas must have been called before any non-digit key arrives.
        try {
            gameAction = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // not a valid key code of the device
        }
        switch (gameAction) {
            case Canvas.UP:
                return KEY_UP;
            case Canvas.DOWN:
                return KEY_DOWN;
            case Canvas.LEFT:
                return KEY_LEFT;
            case Canvas.RIGHT:
                return KEY_RIGHT;
            case Canvas.FIRE:
                return KEY_FIRE;
            default:
                return keyCode;
        }
    }
}
