package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Interface that must be implemented to build the user interface.
 */
public interface IScreen {
    /**
     * Gets the screen identity.
     *
     * @return screen id
     */
    public String getId();

    /**
     * Paint the screen.
     *
     * @param g Graphic object
     */
    public void paint(Graphics g);

    /**
     * Key pressed event handler as a game system.
     * 
     * @param key Pressed virtual key code.
     */
    public void keyPressed(int key);

    /**
     * Key released event handler as a game system.
     * @param key Released virtual key code.
     */
    public void keyReleased(int key);

    /**
     * Key repeat event handler as a game system.
     * @param key Repeated virtual key code.
     */
    public void keyRepeated(int key);

    /**
     * Pointer pressed event handler.
     *
     * @param x The Pointer pressed x-axis coordinate relative to the current screen/system.
     * @param y The Pointer pressed y-axis coordinate relative to the current screen/system.
     */
    public void pointerPressed(int x, int y);

    /**
     * Pointer dragged event handler.
     *
     * @param x The Pointer dragged x-axis coordinate relative to the current screen/system.
     * @param y The Pointer dragged y-axis coordinate relative to the current screen/system.
     */
    public void pointerDragged(int x, int y);

    /**
     * Pointer released event handler.
     *
     * @param x The Pointer released x-axis coordinate relative to the current screen/system.
     * @param y The Pointer released y-axis coordinate relative to the current screen/system.
     */
    public void pointerReleased(int x, int y);
}
