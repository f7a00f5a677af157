/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type that MicroEmulator 2.0.4 lacks.
 * Only the members the game calls. MicroEmulator has no "sms:" protocol, so
 * Connector.open never returns one of these there.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
