package com.rennolix.efw.manager;

/**
 * Listener of the activation screen: its buttons carry the actions, so
 * nothing is to perform when it is shown or closed.
 */
final class ActivationShownAction extends ActionAdapter {

	ActivationShownAction() {
	}
}
