/*
 * Starts a background SmsSendTask per send call; those tasks read the package-visible listener
 * field.
 */
package com.rennolix.efw.connection;

public class SmsSender {

	ISmsListener listener;

	public void send(String str, String adress, int retry) {
		Thread t = new Thread(new SmsSendTask(this, adress, str, retry));
		t.start();
	}

	public ISmsListener getListener() {
		return listener;
	}

	public void setListener(ISmsListener listener) {
		this.listener = listener;
	}
}
