package com.rennolix.efw.ui;

/**
 * Supported events and states of the screen objects.
 */
public interface IFocusable {
    /**
     * Sets focused
     * @param value focused
     */
    void setFocused(boolean value);

    /**
     * Gets focused
     * @return focused
     */
    boolean isFocused();

    /**
     * Gets selected
     * @return selected
     */
    boolean isSelected();

    /**
     * Sets selected
     * @param value selected
     */
    void setSelected(boolean value);

    /**
     * Handles key pressed event
     * @param key virtual key code
     */
    void keyPressed(int key);

    /**
     * Handles pointer pressed event
     *
     * @param x x position of the pointer
     * @param y y position of the pointer
     */
    void pointerPressed(int x, int y);
}
