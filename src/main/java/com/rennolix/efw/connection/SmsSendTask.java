/*
 * Sends one text message on its own thread and reports to the sender's listener; on any exception
 * it either reports failure or, through SmsSender.send, starts a new thread with one retry fewer.
 */
package com.rennolix.efw.connection;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask implements Runnable {
	private final SmsSender smsSender;
	private final String address;
	private final String text;
	/**
	 * Attempts left including this one: at 1 a failure is final, so send(..., 3) makes at most
	 * three attempts.
	 */
	private final int retriesLeft;

	SmsSendTask(SmsSender smsSender, String address, String text,
			int retries) {
		this.smsSender = smsSender;
		this.address = address;
		this.text = text;
		this.retriesLeft = retries;
	}

	public final void run() {
		String url = new StringBuffer("sms://").append(address).toString();
		try {
			MessageConnection connection;
			connection = (MessageConnection) Connector.open(url);
			TextMessage textMessage = (TextMessage) connection
					.newMessage("text");
			textMessage.setAddress(url);

			textMessage.setPayloadText(text);
			connection.send(textMessage);
			connection.close();
			if (smsSender.listener != null)
				smsSender.listener.success();
		} catch (Exception e) {
			if (retriesLeft == 1) {
				if (smsSender.listener != null)
					smsSender.listener.failed();
			} else {
				smsSender.send(text, address, retriesLeft - 1);
			}
		}
	}

}
