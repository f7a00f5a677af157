package com.rennolix.efw.manager;

/**
 * The "quit" button of the activation screen: ends the MIDlet.
 */
final class ExitAction extends ActionAdapter {

	ExitAction() {
	}

	public final void actionPerformed() {
		new Action(this, "EXIT", null).doAction();
	}
}
