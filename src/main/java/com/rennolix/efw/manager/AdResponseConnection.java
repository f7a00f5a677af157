package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;

import javax.microedition.lcdui.Image;

final class AdResponseConnection extends HTTPConnection {
	private final GameModeHandler manager;
	
	AdResponseConnection (GameModeHandler manager) {
		this.manager = manager;
	}
	
	/**
	 * Displays an image in the application.
	 *
	 * @param image is the renderable image object.
	 */
	public final void onImageReceived(Image image) {

	}

	/**
	 * Parses the received advertisement content.
	 *
	 * @param content is the string value of texts to be applied.
	 */
	public final void onTextReceived(String content) {
		// Null or empty responses are not parsed. loadingAds is cleared in every case, because
		// parse catches its own exceptions.
		if ((content != null) && !content.equals("")) {
			manager.adResponse = content;
			AdParser.getInstance().parse(manager.adResponse);
		}
		manager.loadingAds = false;
	}

}
