package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;
import com.rennolix.efw.ui.Label;

import javax.microedition.lcdui.Image;

/**
 * Asks a score server and shows its answer in a label; on an empty answer or
 * an error the next server is tried.
 */
final class ServerTextConnection extends HTTPConnection {
	private final Action owner;
	private final String[] links;
	private final int index;
	private final Label label;
	private final int action;

	ServerTextConnection(Action owner, String[] links, int index, Label label, int action) {
		this.owner = owner;
		this.links = links;
		this.index = index;
		this.label = label;
		this.action = action;
	}

	public final void onTextReceived(String text) {
		if (text == null || text.equals("")) {
			Action.checkLinkAt(owner, links, index + 1, label, action);
		} else if (label != null) {
			label.setText(text, false);
		}
	}

	public final void onImageReceived(Image image) {
	}
}
