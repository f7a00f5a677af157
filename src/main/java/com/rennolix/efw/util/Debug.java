/*
 * A process-wide console logger controlled by one static flag that starts enabled. Each line
 * carries an "EFW >" prefix and the current thread.
 */
package com.rennolix.efw.util;

public class Debug {
    private static boolean enabled = true;

    private Debug() {
        // Can't construct Debug classes
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Debug.enabled = enabled;
    }

    public static void log(String message) {
        if (enabled == false) {
            return;
        }
        System.out.println(new StringBuffer("EFW > ").append(message).append(
                " @(").append(Thread.currentThread()).append(")").toString());
    }

    /**
     * Prints a header naming the thread, then writes the throwable's stack trace through
     * printStackTrace.
     */
    public static void log(Throwable throwable) {
        if (enabled == false) {
            return;
        }
        System.out.println(new StringBuffer("EFW > Exception thrown @(").append(
                Thread.currentThread()).append(")"));
        throwable.printStackTrace();
    }
}
