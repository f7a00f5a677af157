package com.rennolix.efw.manager;

import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.game.ISprite;

/**
 * An animation of a sprite that, when it finishes, changes to the screen
 * named by its action's parameter.
 */
final class SpriteAnimation extends Animation {
	private final String actionParam;

	SpriteAnimation(XmlConfigLoader loader, String id, ISprite sprite, int type,
			int[] params, String actionParam) {
		super(id, sprite, type, params);
		this.actionParam = actionParam;
	}

	public final void onAnimationFinished() {
		new Action(this, "CHANGESCREENTO", actionParam).doAction();
	}
}
