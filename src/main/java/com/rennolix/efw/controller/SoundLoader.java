/*
 * Background task that loads a batch of sound resources into a SoundHandler's player and volume
 * tables, last URL first. Each player is created, realized, given the handler singleton as
 * listener and stored with its VolumeControl while SoundHandler's lock is held. Each failure takes
 * one back from the total that SoundHandler.load already added, so the loaded count can still
 * match it. After the loop the handler's memory listener, if set, receives onHandlerLoaded.
 */
package com.rennolix.efw.controller;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundLoader implements Runnable {

    private final String[] urls;
    private final SoundHandler handler;

	SoundLoader(SoundHandler handler, String[] urls) {
        this.handler = handler;
		this.urls = urls;
	}

	public final void run() {
		for (int i = urls.length - 1; i >= 0; i--) {
			synchronized (SoundHandler.getLock()) {
				Player player = null;
				try {
					player = Manager.createPlayer(getClass().getResourceAsStream(urls[i]), 
                            SoundHandler.mimeTypeOf(handler, SoundHandler.extensionOf(handler, urls[i])));
					player.realize();
					player.addPlayerListener(SoundHandler.getHandler());
					SoundHandler.playersOf(handler).put(urls[i], player);

					VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
					SoundHandler.volumeControlsOf(handler).put(urls[i], volumeControl);
				}
				catch (IOException e) {
                    SoundHandler.decrementTotal(handler);
					e.printStackTrace();
				}
				catch (MediaException e) {
					if (player != null) player.close();
                    SoundHandler.decrementTotal(handler);
					e.printStackTrace();
				}
				catch (IllegalArgumentException e) { // the stream is null: no such file
                    SoundHandler.decrementTotal(handler);
					e.printStackTrace();
				}
			}

			// The one-millisecond pause happens outside the lock, so getLoadedCount and other
			// threads get a turn between loads.
			try { Thread.sleep(1); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}

        if (SoundHandler.listenerOf(handler) != null) SoundHandler.listenerOf(handler).onHandlerLoaded();
	}
}
