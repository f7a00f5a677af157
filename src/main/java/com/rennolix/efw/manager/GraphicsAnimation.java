package com.rennolix.efw.manager;

import com.rennolix.efw.controller.Animation;

import javax.microedition.lcdui.Graphics;

/**
 * An animation of the view's graphics that, when it finishes, changes to the
 * screen named by its action's parameter.
 */
final class GraphicsAnimation extends Animation {
	private final String actionParam;

	GraphicsAnimation(XmlConfigLoader loader, String id, Graphics graphics,
			int type, int[] params, String actionParam) {
		super(id, graphics, type, params);
		this.actionParam = actionParam;
	}

	public final void onAnimationFinished() {
		new Action(this, "CHANGESCREENTO", actionParam).doAction();
	}
}
