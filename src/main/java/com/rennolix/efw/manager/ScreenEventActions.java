package com.rennolix.efw.manager;

import java.util.Vector;

final class ScreenEventActions extends ActionAdapter {
	private Vector clickActions = new Vector();
	private Vector shownActions = new Vector();
	private Vector closeActions = new Vector();
	private Vector timeChangeActions = new Vector();

	ScreenEventActions(XmlConfigLoader xmlConfigLoader) {

	}

	public final void actionPerformed() {
		int len;
		if (clickActions != null) {
			for (len = 0; len < clickActions.size(); len++) {
				((Action) clickActions.elementAt(len)).doAction();
			}
		}
	}

	public final void addAction(int eventType, Action action) {
		if (eventType == 5) {
			shownActions.addElement(action);
		} else if (eventType == 6) {
			closeActions.addElement(action);
		} else if (eventType == 8) {
			timeChangeActions.addElement(action);
		} else if (eventType == 1) {
			clickActions.addElement(action);
		}

	}

	public final void onShown() {
		int len;
		if (shownActions != null) {
			for (len = 0; len < shownActions.size(); len++) {
				((Action) shownActions.elementAt(len)).doAction();
			}
		}

	}

	public final void onClose() {
		int len;
		if (closeActions != null) {
			for (len = 0; len < closeActions.size(); len++) {
				((Action) closeActions.elementAt(len)).doAction();
			}
		}

	}

	public final void onAnimationTimeChange() {
		int len;
		if (timeChangeActions != null) {
			for (len = 0; len < timeChangeActions.size(); len++) {
				((Action) timeChangeActions.elementAt(len)).doAction();
			}
		}
	}
}
