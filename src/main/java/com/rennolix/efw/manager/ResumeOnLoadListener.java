package com.rennolix.efw.manager;

import com.rennolix.efw.controller.IMemoryListener;

/**
 * This listener is called when a pause operation has data loaded to memory.
 */
final class ResumeOnLoadListener implements IMemoryListener {

	ResumeOnLoadListener(Action action) {

	}

	/**
	 * On resume, it tells the gameState thread to continue its job.
	 */
	public final void onHandlerLoaded() {
		// Resumes the existing loop instead of creating one, so world time continues from where it
		// paused.
		EMidlet.getInstance().gameState.setPaused(false);
		EMidlet.getInstance().gameCanvas.state = GameView.GAME;
		EMidlet.getInstance().gameCanvas.loading = false;

	}

}
