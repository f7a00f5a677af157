/*
 * Process-wide list of java.util.Timer objects registered by game code, so that levels can cancel
 * and drop them together.
 */
package com.rennolix.efw.game;

import java.util.Timer;
import java.util.Vector;

public class TimerHolder {

    private final static TimerHolder instance = new TimerHolder();
    private Vector timers = new Vector();


    /** Returns a static instance */
    public static TimerHolder getInstance() {
        return instance;
    }

    /** Can not be intantiated */
    private TimerHolder() { }

    public void addTimer(Timer timer) {
        timers.addElement(timer);
    }

    public void removeTimer(int idx) {
        timers.removeElementAt(idx);
    }

    public void clearAll() {
        // Walks from the end so that removing element i never shifts indices still to be visited.
        // Each timer is cancelled before it is dropped.
        for (int i = timers.size() - 1; i >= 0; i--) {
            ((Timer) timers.elementAt(i)).cancel();
            removeTimer(i);
        }
    }

    public Timer getTimer(int idx) {
        return (Timer) timers.elementAt(idx);
    }

    public int getTimerCount() {
        return timers.size();
    }

    public boolean isEmpty() {
        return timers.isEmpty();
    }
}
