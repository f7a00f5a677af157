/*
 * Told by SmsSendTask whether a text message was sent or finally failed.
 */
package com.rennolix.efw.connection;

public interface ISmsListener {
    public void success();

    public void failed();
}
