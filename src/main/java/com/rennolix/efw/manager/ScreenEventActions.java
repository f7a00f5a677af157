/*
 * Holds a screen's actions in four Vectors keyed by event type. Each callback walks its list in
 * insertion order and calls doAction on every element. The lists are created at construction and
 * never replaced, so the null checks always pass, and an empty list does nothing.
 */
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
		if (clickActions != null) {
			for (int i = 0; i < clickActions.size(); i++) {
				((Action) clickActions.elementAt(i)).doAction();
			}
		}
	}

	/**
	 * Types 5, 6, 8 and 1 map to the shown, close, time-change and click lists in that order. Any
	 * other type is ignored without error.
	 */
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
		if (shownActions != null) {
			for (int i = 0; i < shownActions.size(); i++) {
				((Action) shownActions.elementAt(i)).doAction();
			}
		}

	}

	public final void onClose() {
		if (closeActions != null) {
			for (int i = 0; i < closeActions.size(); i++) {
				((Action) closeActions.elementAt(i)).doAction();
			}
		}

	}

	public final void onAnimationTimeChange() {
		if (timeChangeActions != null) {
			for (int i = 0; i < timeChangeActions.size(); i++) {
				((Action) timeChangeActions.elementAt(i)).doAction();
			}
		}
	}
}
