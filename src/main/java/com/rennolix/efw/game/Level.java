/*
 * Describes one game level: the image and sound paths it preloads, its current and best score, and
 * a status code. Best score and status are kept in the midlet's settings under keys built from the
 * level name. load pushes the paths to the image and sound handlers, and the unload variants clear
 * those handlers plus the shared timer and game-object holders. Run loadLevelInfo or getBestScore
 * before saveLevelInfo so that the cached best score matches what was stored.
 */
package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.manager.Constants;
import com.rennolix.efw.manager.EMidlet;

public class Level {

    /**
     * One of NOT_PLAYED, FAILED, COMPLETED or PLAYED. It starts as NOT_PLAYED and loadLevelInfo
     * overwrites it with the stored value.
     */
    private int levelStatus;

    /**
     * Both settings keys are built from this name, so renaming a level after saving leaves its
     * stored score and status under the old keys.
     */
    private String levelName;


    /**
     * Cached copy of the stored best, updated only by getBestScore, loadLevelInfo, saveLevelInfo
     * and resetBestScore.
     */
    private int bestScore;
    private int currentScore;

    private String[] imagePaths;
    private String[] soundPaths;

    private Object userData;
    
    /**
     * Either array may be null, and load then skips that handler.
     */
    public Level(String name, String[] imgs, String[] sounds) {
        levelName = name;
        imagePaths = imgs;
        soundPaths = sounds;
        levelStatus = NOT_PLAYED;
    }

    public void load() {
        if (imagePaths != null)
            ImageHandler.getInstance().load(imagePaths);
        if (soundPaths != null)
            SoundHandler.getInstance().load(soundPaths);
    }
    
    
    /**
     * A null array clears everything in that handler or holder. Otherwise images and sounds are
     * cleared one path at a time from the last entry to the first. For timers and gameObjects only
     * the array length is used, removing by position from length minus one down to zero.
     */
    public void unload(String[] images, String[] sounds, String[] timers, String[] gameObjects) {
        if (images == null) {
            ImageHandler.getInstance().clear();
        } else {
            for (int i = images.length - 1; i >= 0; i--) {
                ImageHandler.getInstance().clear(images[i]);
            }
        }

        if (sounds == null) {
            SoundHandler.getInstance().clear();
        } else {
            for (int i = sounds.length - 1; i >= 0; i--) {
                SoundHandler.getInstance().clear(sounds[i]);
            }
        }

        if (timers == null) {
            TimerHolder.getInstance().clearAll();
        } else {
            for (int i = timers.length - 1; i >= 0; i--) {
                TimerHolder.getInstance().removeTimer(i);
            }
        }

        if (gameObjects == null) {
            GameObjectHolder.getInstance().clearAll();
        } else {
            for (int i = gameObjects.length - 1; i >= 0; i--) {
                GameObjectHolder.getInstance().removeGameObject(i);
            }
        }
    }

    /**
     * Clears all four shared stores, whichever level filled them.
     */
    public void unload() {
        ImageHandler.getInstance().clear();
        SoundHandler.getInstance().clear();
        TimerHolder.getInstance().clearAll();
        GameObjectHolder.getInstance().clearAll();
    }


    /**
     * Re-reads settings on every call and overwrites the cache. A missing key gives 0, and a
     * non-numeric stored string makes Integer.parseInt throw NumberFormatException.
     */
    public int getBestScore() {
        String str = EMidlet.getInstance().getSettings().get(Constants.BEST_SCORE + levelName);
        if (str == null) {
            bestScore = 0;
        } else {
            bestScore = Integer.parseInt(str);
        }
        return bestScore;
    }

    /** Saves BestScore and LevelStatus */
    public void  saveLevelInfo() {
        // Keeps the higher value: with best 40 and current 55 it stores "55", while current 30
        // leaves "40".
        if (currentScore > bestScore) {
            bestScore = currentScore;
        }

        KeyValuePair scoreKV = new KeyValuePair(Constants.BEST_SCORE + levelName, String.valueOf(bestScore));
        KeyValuePair statusKV = new KeyValuePair("LevelStatus" + levelName, String.valueOf(levelStatus));

        EMidlet.getInstance().getSettings().add(scoreKV);
        EMidlet.getInstance().getSettings().add(statusKV);
    }

    /** Loads BestScore and LevelStatus */
    public void loadLevelInfo() {
        String str;
        str = EMidlet.getInstance().getSettings().get(Constants.BEST_SCORE + levelName);
        if (str == null) {
            bestScore = 0;
        } else {
            bestScore = Integer.parseInt(str);
        }
        // A missing status key falls back to NOT_PLAYED.
        str = EMidlet.getInstance().getSettings().get("LevelStatus" + levelName);
        if (str == null) {
            levelStatus = NOT_PLAYED;
        } else {
            levelStatus = Integer.parseInt(str);
        }
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }


    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }


    public int getLevelStatus() {
        return levelStatus;
    }

    public static final int NOT_PLAYED = 0;
    public static final int FAILED = 1;
    public static final int COMPLETED = 2;
    public static final int PLAYED = 3;

    public void setLevelStatus(int levelStatus) {
        this.levelStatus = levelStatus;
    }

    public String[] getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /** Resets best score only for this level. */
    final void resetBestScore(int highScore) {
        bestScore = 0;
    }
}
