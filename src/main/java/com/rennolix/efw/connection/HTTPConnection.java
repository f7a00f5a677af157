/*
 * Fetches text or an image from a URL on a new thread per request and hands the result to the
 * subclass's abstract callback, which runs on that worker thread; security failures go to the
 * optional error listener.
 */
package com.rennolix.efw.connection;

import javax.microedition.lcdui.Image;

public abstract class HTTPConnection {

	private IErrorListener errorListener;

	/**
	 * @return the errorListener
	 */
	public IErrorListener getErrorListener() {
		return errorListener;
	}

	/**
	 * @param errorListener
	 *            the errorListener to set
	 */
	public void setErrorListener(IErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public abstract void onTextReceived(String text);

	public abstract void onImageReceived(Image image);

	public void askRemoteText(String server) {
		Thread t = new Thread(new TextFetchTask(this, server));
		t.start();
	}

	public void askRemoteImage(String server) {
		Thread t = new Thread(new ImageFetchTask(this, server));
		t.start();
	}
}
