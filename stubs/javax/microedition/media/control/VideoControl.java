/*
 * Stand-in for the JSR-135 (MMAPI) VideoControl that MicroEmulator 2.0.4 lacks.
 * Only the members the game calls. It is used to compile the game and is left out of
 * what runs (pom.xml), so the video screen finds no video control on this host and
 * goes on to its actions at once, as on a device without one.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
