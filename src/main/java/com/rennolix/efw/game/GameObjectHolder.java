/*
 * Keeps one shared, eagerly created Vector of game objects that callers reach through getInstance
 * and empty by position or all at once.
 */
package com.rennolix.efw.game;

import java.util.Vector;

public class GameObjectHolder {

    private final static GameObjectHolder instance = new GameObjectHolder();
    private Vector gameObjects = new Vector();

    /** Returns a static instance */
    public static GameObjectHolder getInstance() {
        return instance;
    }

    /** Can not be intantiated */
    private GameObjectHolder() { }

    /**
     * Later elements shift down by one; an idx below zero or not below the size throws
     * ArrayIndexOutOfBoundsException.
     */
    public void removeGameObject(int idx) {
        gameObjects.removeElementAt(idx);
    }

    public void clearAll() {
        gameObjects.removeAllElements();
    }
}
