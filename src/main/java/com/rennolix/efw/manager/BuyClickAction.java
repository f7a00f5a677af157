package com.rennolix.efw.manager;

/**
 * The "continue" button of the activation screen: sends the purchase SMS.
 */
final class BuyClickAction extends ActionAdapter {

	BuyClickAction() {
	}

	public final void actionPerformed() {
		new Action(this, "BUY", null).doAction();
	}
}
