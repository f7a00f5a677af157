package com.rennolix.efw.manager;

/**
 * The "startgame" button of the activated screen: starts the game after a
 * purchase, or goes back to the main menu when it failed.
 */
final class ActivationResultAction extends ActionAdapter {
	private final boolean success;

	ActivationResultAction(boolean success) {
		this.success = success;
	}

	public final void actionPerformed() {
		if (success) {
			new Action(this, "START", null).doAction();
		} else {
			new Action(this, "CHANGESCREENTO", Constants.MAIN_MENU_SCREEN).doAction();
		}
	}
}
