/*
 * Image-handler callback created on each level switch. Once loading finishes, it optionally starts
 * the midlet and tells the user canvas which level index is active. It then forwards to the
 * listener it replaced and finally unpauses the game.
 */
package com.rennolix.efw.game;

import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.manager.EMidlet;

final class LevelLoadListener implements IMemoryListener {

    private final boolean startOnLoad;

    private final int levelIndex;

    private final IMemoryListener nextListener;

    LevelLoadListener(LevelHolder holder, boolean startOnLoad, int levelIndex, IMemoryListener l) {
        this.startOnLoad = startOnLoad;
        this.levelIndex = levelIndex;
        nextListener = l;
    }

    public final void onHandlerLoaded() {
        if (this.startOnLoad) {
            EMidlet.getInstance().start();
        }

        EMidlet.getInstance().getUserCanvas().
                levelChanged(this.levelIndex);

        if (nextListener != null) {
            nextListener.onHandlerLoaded();
        }

        EMidlet.getInstance().pauseGame(false);
    }
}
