/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type that MicroEmulator 2.0.4 lacks.
 * Only the members the game calls. MicroEmulator opens no "sms:" connection, so no
 * message is ever sent through these types: a purchase SMS always fails on this host.
 */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);
}
