package com.rennolix.efw.manager;

import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.IMemoryListener;

/**
 * Starts a new game loop once memory has been loaded.
 */
final class AnimationStartListener implements IMemoryListener {

	AnimationStartListener(Action action) {
	}

	/**
	 * Suspends running animations and starts a new game loop thread. This is
	 * called after the memory is reloaded.
	 */
	public final void onHandlerLoaded() {
		// Animations are suspended before a fresh loop replaces gameState. The state is set to
		// GAME before the thread starts. The 50 ms sleep lets the new thread begin before loading
		// is cleared.
		AnimationHolder.getInstance().suspendAnimations();
		EMidlet.getInstance().gameState = new GameLoop(EMidlet.getInstance()); // To have a new loop
		EMidlet.getInstance().gameCanvas.state = GameView.GAME;
		new Thread(EMidlet.getInstance().gameState).start();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		EMidlet.getInstance().gameCanvas.loading = false;
	}

}
