package com.rennolix.efw.manager;

import java.util.Vector;

/**
 * Listener of the buttons of the xml: runs the actions registered for each
 * event type (1 action performed, 2 selected, 3 deselected, 4 value change,
 * 5 shown, 6 close).
 */
final class MultiActionAdapter extends ActionAdapter {

	private Vector[] actions = new Vector[7];

	MultiActionAdapter(XmlConfigLoader xmlConfigLoader) {
		for (int i = 0; i < actions.length; i++)
			actions[i] = new Vector();
	}

	public final void addAction(int eventType, Action action) {
		if (eventType > 0 && eventType < actions.length)
			actions[eventType].addElement(action);
	}

	private void perform(int eventType) {
		for (int i = 0; i < actions[eventType].size(); i++)
			((Action) actions[eventType].elementAt(i)).doAction();
	}

	public final void actionPerformed() {
		perform(1);
	}

	public final void onSelected() {
		perform(2);
	}

	public final void onDeselected() {
		perform(3);
	}

	public final void onValueChange(String value) {
		perform(4);
	}

	public final void onShown() {
		perform(5);
	}

	public final void onClose() {
		perform(6);
	}
}
