package com.rennolix.efw.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ScreenHolder is a memory object which keeps the handlers of screens.
 * <br><br>
 * Screen handlers can be added to ScreenHolder by using its addScreen method. 
 * removeScreen method of ScreenHolder can be used for removing a screen handler from ScreenHolder. To manipulate screen handlers,
 * getScreen method of ScreenHolder can be used which returns a screen handler according to its ID. Using getScreens method of
 * ScreenHolder returns an Enumeration of screen handlers. <br><br>
 * ScreenHolder allows to manipulate screen handlers as overlays also. getScreen and addScreen methods of ScreenHolder can be
 * used for adding a screen handler as an overlay and reaching to it from ScreenHolder, respectively.
 *
 */
public class ScreenHolder {

    /**
     * One shared holder. Screens and overlays live in separate tables keyed by screen id.
     */
    private static final ScreenHolder instance = new ScreenHolder();
    private Hashtable screens = new Hashtable();
    private Hashtable overlays = new Hashtable();

    private String activeScreenId;

    private ScreenHolder() {
    }

    public static ScreenHolder getInstance() {
        return instance;
    }

    public String getActiveScreenId() {
        return activeScreenId;
    }

    public void setActiveScreenId(String screenId) {
        // Deactivate the previous screen
        if(activeScreenId != null && getScreen(activeScreenId) != null) {
            try {
                Screen activeScreen = (Screen)getScreen(activeScreenId);
                activeScreen.cancelAutoAction();
                if(activeScreen.actionListener != null) {
                    activeScreen.actionListener.onClose();
                }
            } catch(ClassCastException cce) {}
        }

        // Stored before onShown runs, so the new screen already reads as active inside its
        // callback.
        this.activeScreenId = screenId;

        // Activate new screen
        try {
            Screen activeScreen = (Screen)getScreen(activeScreenId);
            if(activeScreen != null && activeScreen.actionListener != null) {
                activeScreen.actionListener.onShown();
            }
        } catch(ClassCastException cce) {}

        IScreen tmp = getScreen(screenId);
        if(tmp instanceof Screen) {
            ((Screen)tmp).activateAutoAction();
        }
    }

    public Enumeration getScreens() {
        return new ScreenHolderEnumerator(this);
    }

    public synchronized IScreen getScreen(String screenId) {
        // Screens are searched before overlays, so an id present in both resolves to the screen.
        if(screens.containsKey(screenId)) {
            return (IScreen)screens.get(screenId);
        } else if(overlays.containsKey(screenId)) {
            return (IScreen)overlays.get(screenId);
        }
        return null;
    }

    public synchronized void addScreen(IScreen screen, boolean isScreen) {
        if(isScreen) {
            screens.put(screen.getId(), screen);
        } else {
            overlays.put(screen.getId(), screen);
        }
    }

    public void removeScreen(String id) {
        // Overlays cannot be removed here; an overlay id throws, and an unknown id does nothing.
        if(overlays.containsKey(id)) {
            throw new IllegalArgumentException();
        } else if(screens.containsKey(id)) {
            screens.remove(id);
        }
    }

    public void clear() {
        // Empties screens only. Overlays stay, and getScreenCount still counts them.
        screens.clear();
    }

    public int getScreenCount() {
        return screens.size() + overlays.size();
    }

    /**
     * Gives package code the live backing tables, not copies.
     */
    static Hashtable getScreenTable(ScreenHolder instance) {
        return instance.screens;
    }

    static Hashtable getOverlayTable(ScreenHolder instance) {
        return instance.overlays;
    }
}
