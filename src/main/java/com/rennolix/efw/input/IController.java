/*
 * Common enable and support queries for an input device.
 */
package com.rennolix.efw.input;

public interface IController {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isSupported();
}
