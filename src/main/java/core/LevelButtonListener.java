/*
 * Connects a level button to its action: a press runs the stored action only while the button is
 * enabled, so locked buttons do nothing. Every other callback is empty, and the screen argument is
 * not kept.
 */
package core;

import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.IActionListener;
import com.rennolix.efw.ui.Button;

final class LevelButtonListener implements IActionListener {
	private final Button button;
	private final Action action;

	LevelButtonListener(LevelsSelect screen, Button button, Action action) {
		this.button = button;
		this.action = action;
	}

	public final void actionPerformed() {
		if (this.button.isEnabled()) {
			this.action.doAction();
		}

	}

	public final void onDeselected() {
	}

	public final void onSelected() {
	}

	public final void onValueChange(String value) {
	}

	public final void onShown() {
	}

	public final void onAnimationTimeChange() {
	}

	public final void onClose() {
	}

	public final void addAction(int index, Action addedAction) {
	}
}
