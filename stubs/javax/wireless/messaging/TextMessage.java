/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type that MicroEmulator 2.0.4 lacks.
 * Only the members the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}
