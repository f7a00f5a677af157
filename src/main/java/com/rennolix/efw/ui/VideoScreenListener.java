/*
 * Passes video events on to a VideoScreen: loading is ignored, and the end of playback is
 * delivered as a key press with code 0.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.controller.IVideoListener;

final class VideoScreenListener implements IVideoListener {
    private final VideoScreen videoScreen;

    VideoScreenListener(VideoScreen videoScreen) {
        this.videoScreen = videoScreen;
    }

    public final void onHandlerLoaded() {
        // Nothing to perform
    }

    public final void onVideoFinished() {
        this.videoScreen.keyPressed(0);
    }
}
