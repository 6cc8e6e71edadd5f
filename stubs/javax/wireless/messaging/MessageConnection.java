/*
 * Stand-in for the Wireless Messaging API (JSR 120) that phones provide and MicroEmulator lacks:
 * only what SmsThread uses. It lets the game compile and load; sending still needs an SMS service,
 * and MicroEmulator has none, so Connector.open("sms://...") fails there.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
