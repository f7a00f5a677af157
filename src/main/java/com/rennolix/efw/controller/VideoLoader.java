/*
 * Background task that loads a batch of video resources for a VideoHandler, last URL first. Each
 * player is created, prefetched, given the handler singleton as listener and stored with its
 * VideoControl while VideoHandler's lock is held. Any failure takes one back from the total that
 * VideoHandler.load already counted. After the loop the handler's video listener, if set, receives
 * onHandlerLoaded.
 */
package com.rennolix.efw.controller;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

final class VideoLoader implements Runnable {

    private final String[] urls;
    private final VideoHandler handler;

	VideoLoader(VideoHandler handler, String[] urls) {
        this.handler = handler;
		this.urls = urls;
	}

	public final void run() {
		for (int i = urls.length - 1; i >= 0; i--) {
			synchronized (VideoHandler.getLock()) {
				Player player = null;
				try {
					player = Manager.createPlayer(getClass().getResourceAsStream(urls[i]),
                            VideoHandler.mimeTypeOf(handler, VideoHandler.extensionOf(handler, urls[i])));
					// Prefetching acquires the player's resources and buffers data now, which cuts
					// start latency compared with the realize done by VideoHandler.load(String).
					player.prefetch();
					player.addPlayerListener(VideoHandler.getHandler());
					VideoHandler.playersOf(handler).put(urls[i], player);

					VideoControl volumeControl = (VideoControl)player.getControl("VideoControl");
					VideoHandler.volumeControlsOf(handler).put(urls[i], volumeControl);
				}
				catch (IOException e) {
                    VideoHandler.decrementTotal(handler);
					e.printStackTrace();
				}
				catch (MediaException e) {
					if (player != null) player.close();
                    VideoHandler.decrementTotal(handler);
					e.printStackTrace();
				}
				catch (IllegalArgumentException e) { // the stream is null: no such file
                    VideoHandler.decrementTotal(handler);
					e.printStackTrace();
				}
			}

			// The pause sits outside the lock, giving other threads a turn between videos.
			try { Thread.sleep(1); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}

        if (VideoHandler.listenerOf(handler) != null) VideoHandler.listenerOf(handler).onHandlerLoaded();
	}
}
