package com.rennolix.efw.manager;

/**
 * The "startgame" button of the activated screen: after a purchase it goes
 * on to the main menu; when the purchase failed, back to the activation
 * screen to try again or quit.
 */
final class ActivationResultAction extends ActionAdapter {
	private final boolean success;

	ActivationResultAction(boolean success) {
		this.success = success;
	}

	public final void actionPerformed() {
		new Action(this, "CHANGESCREENTO", success ? Constants.MAIN_MENU_SCREEN
				: Constants.ACTIVATION_SCREEN).doAction();
	}
}
