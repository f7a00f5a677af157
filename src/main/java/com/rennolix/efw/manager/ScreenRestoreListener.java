/*
 * When memory loading finishes, makes the screen named by the action's argument active, clears the
 * canvas's loading flag and fires that screen's onShown.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

final class ScreenRestoreListener implements IMemoryListener {
	private final Action action;

	ScreenRestoreListener(Action action) {
		this.action = action;
	}

	/**
	 * This will set the related screen as active if ScreenAction is called on
	 * user-application.
	 */
	public final void onHandlerLoaded() {
		if (action.argument
				.equals(Constants.ACTIVATION_SCREEN)) {
			// The activation screen is rebuilt and registered before it is activated, so
			// setActiveScreenId finds a fresh instance.
			ActivationScreens.createActivationScreen();
		}
		ScreenHolder.getInstance().setActiveScreenId(action.argument);
		EMidlet.getInstance().gameCanvas.loading = false;
		try {
			String activeScreenId = ScreenHolder.getInstance()
					.getActiveScreenId();
			Screen screen = (Screen) ScreenHolder.getInstance().getScreen(
					activeScreenId);
			// If the stored object is not a Screen, the caught ClassCastException skips onShown
			// silently.
			if (screen.getActionListener() != null)
				screen.getActionListener().onShown();
		} catch (ClassCastException cce) {
		}
	}

}
