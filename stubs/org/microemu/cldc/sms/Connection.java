/*
 * Stand-in for the phone's SMS, which MicroEmulator lacks: its Connector loads this class for
 * "sms://<number>". send writes the number and the text to standard output; nothing is sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	private String number;

	public javax.microedition.io.Connection open(String name) throws IOException {
		number = name.substring(name.indexOf("://") + 3);
		if (number.length() == 0) {
			throw new IOException("no number in " + name);
		}
		return this;
	}

	/**
	 * Ignores type and always gives a text message, whereas JSR-120 throws
	 * IllegalArgumentException for an unknown type.
	 */
	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		System.out.println("SMS to " + number + ": " + ((Text) msg).text);
	}

	public void close() {
	}

	static class Text implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
