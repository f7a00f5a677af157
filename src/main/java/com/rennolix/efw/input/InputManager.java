/*
 * Singleton that creates the touch pad eagerly and tries to create an accelerometer by class name.
 */
package com.rennolix.efw.input;

public class InputManager {

    private final static InputManager instance = new InputManager();

    private TouchPad touchPad;

    private Object accelerometer;

    /**
     * Returns a static instance
     */
    public static InputManager getInstance() {
        return instance;
    }

    /**
     * Can not be intantiated
     */
    private InputManager() {
        touchPad = new TouchPad();
        try {
            // Loading by name keeps the accelerometer class optional. If it is absent or cannot be
            // instantiated, the field stays null, so callers must check for null and cast the
            // result.
            accelerometer = Class.forName("com.rennolix.efw.input.Accelerometer").newInstance();
        } catch (ClassNotFoundException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        }
    }

    public Object getAccelometer() {
        return accelerometer;
    }

    public TouchPad getTouchPad() {
        return touchPad;
    }
}
