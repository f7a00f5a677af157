/*
 * Keeps the process-wide ordered list of levels and the index of the current one. It sums scores
 * across levels and drives batch save, load and reset of their stored info. Switching levels
 * unloads the old level's shared resources first. It then installs a LevelLoadListener on the
 * image handler before loading the new level, so the listener reacts once the handler reports it
 * has loaded.
 */
package com.rennolix.efw.game;

import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.controller.ImageHandler;

import java.util.Vector;

public class LevelHolder {

    private static final LevelHolder instance = new LevelHolder();
    
    /**
     * Zero-based index into levels; every current-level method assumes it is valid.
     */
    private int currentLevel;

    private Vector levels = new Vector();

    /** Returns a static instance */
    public static LevelHolder getInstance() {
        return instance;
    }

    /** Can not be intantiated */
    private LevelHolder() {
    }

    public int getCurrentTotalScore() {
        int total = 0;
        for (int i = 0; i < levels.size(); i++) {
            total += ((Level) levels.elementAt(i)).getCurrentScore();
        }
        return total;
    }

    /**
     * Each level reads its best score from settings, so this sum reflects stored values rather
     * than unsaved current scores.
     */
    public int getBestTotalScore() {
        int total = 0;
        for (int i = 0; i < levels.size(); i++) {
            total += ((Level) levels.elementAt(i)).getBestScore();
        }
        return total;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Advances only when a later level exists, then returns the one-based number of the current
     * level. With 3 levels and current index 2, nothing changes and 3 is returned.
     */
    public int nextLevel() {
        if (currentLevel < levels.size() - 1) {
            setCurrentLevel(currentLevel + 1, false);
        }
        return currentLevel + 1;
    }

    public Level getLevel(int idx) {
        return (Level) levels.elementAt(idx);
    }

    /**
     * The old level is unloaded before the index changes. The previous image-handler listener is
     * wrapped rather than dropped, so it is still called after the new level loads. lv must be a
     * valid index or elementAt throws.
     */
    public void setCurrentLevel(int lv, boolean startOnLoad) {
        if (!levels.isEmpty()) {
            ((Level) levels.elementAt(currentLevel)).unload();
        }
        currentLevel = lv;
        IMemoryListener memoryListener = ImageHandler.getInstance().getListener();
        LevelLoadListener levelLoadListener = new LevelLoadListener(this, startOnLoad, lv, memoryListener);
        ImageHandler.getInstance().setListener(levelLoadListener);
        ((Level) levels.elementAt(currentLevel)).load();
    }

    public int getLevelCount() {
        return levels.size();
    }

    public void addLevel(Level lv) {
        levels.addElement(lv);
    }

    public void removeLevel(int idx) {
        levels.removeElementAt(idx);
    }

    public void clearAll() {
        levels.removeAllElements();
    }

    /** Decreases current level score byt param */
    public void decreaseCurrentLevelScore(int amount) {
        ((Level) levels.elementAt(currentLevel)).setCurrentScore
            (((Level) levels.elementAt(currentLevel)).getCurrentScore() - amount);
    }

    /** Increases current level score byt param */
    public void increaseCurrentLevelScore(int amount) {
        ((Level) levels.elementAt(currentLevel)).setCurrentScore
            (((Level) levels.elementAt(currentLevel)).getCurrentScore() + amount);
    }
    
    /**
     * Zeroes each level's current score, best score and status in memory, then writes them all
     * through saveAllLevels, which stores 0 as the best for every level.
     */
    public void resetAllLevels() {
        Level lv;
        for (int i = 0; i < getLevelCount(); i++) {
            lv = (Level) levels.elementAt(i);
            lv.setCurrentScore(0);
            lv.resetBestScore(0);
            lv.setLevelStatus(Level.NOT_PLAYED);
        }

        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        saveAllLevels();
    }

    public void saveAllLevels() {
        Level lv;
        for (int i = 0; i < getLevelCount(); i++) {
            lv = (Level) levels.elementAt(i);
            lv.saveLevelInfo();
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public void loadAllLevels() {
        Level lv;
        for (int i = 0; i < getLevelCount(); i++) {
            lv = (Level) levels.elementAt(i);
            lv.loadLevelInfo();
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
