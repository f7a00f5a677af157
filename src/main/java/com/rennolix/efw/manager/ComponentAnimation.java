package com.rennolix.efw.manager;

import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.ui.Component;

/**
 * An animation of a component that, when it finishes, changes to the screen
 * named by its action's parameter.
 */
final class ComponentAnimation extends Animation {
	private final String actionParam;

	ComponentAnimation(XmlConfigLoader loader, String id, Component component,
			int type, int[] params, String actionParam) {
		super(id, component, type, params);
		this.actionParam = actionParam;
	}

	public final void onAnimationFinished() {
		new Action(this, "CHANGESCREENTO", actionParam).doAction();
	}
}
