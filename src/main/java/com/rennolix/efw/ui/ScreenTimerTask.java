/*
 * A timer task that, on each run, calls the screen's action listener if one is set.
 */
package com.rennolix.efw.ui;

import java.util.TimerTask;

final class ScreenTimerTask extends TimerTask {
    private final Screen screen;
    
    ScreenTimerTask(Screen screen){
        this.screen = screen;
    }
    
    public final void run() {
        if (screen.actionListener != null) {
            screen.actionListener.actionPerformed();
        }
    }
}
