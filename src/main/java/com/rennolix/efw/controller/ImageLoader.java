/*
 * Loads a batch of images into an ImageHandler's image table on its own thread, then notifies that
 * handler's listener. run walks the URLs from last to first twice. The first pass, under the
 * handler's shared lock, adds one to the total for each URL not yet in the table. The second pass
 * creates and stores each missing image in its own locked step, and takes one back from the total
 * whenever loading throws IOException.
 */
package com.rennolix.efw.controller;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class ImageLoader implements Runnable {

    private final String[] urls;
    private final ImageHandler handler;

	ImageLoader(ImageHandler handler, String[] urls) {
        this.handler = handler;
		this.urls = urls;
	}

	public final void run() {
        synchronized (ImageHandler.getLock()) {
            for (int i = urls.length - 1; i >= 0; i--)
                if (!ImageHandler.imagesOf(handler).containsKey(urls[i])) {
                    ImageHandler.incrementTotalCount(handler);
                }
        }

		for (int i = urls.length - 1; i >= 0; i--) {
            synchronized (ImageHandler.getLock()) {
                try {
                    if (!ImageHandler.imagesOf(handler).containsKey(urls[i]))
                        ImageHandler.imagesOf(handler).put(urls[i], Image.createImage(urls[i]));
                }
				catch (IOException e) {
					ImageHandler.decrementTotalCount(handler);
					System.out.println("File not found: " + urls[i]);
				}
            }

            // Sleeping a millisecond between images, outside the lock, gives other threads a turn
            // while the batch loads.
            try { Thread.sleep(1); }
            catch (InterruptedException e) { e.printStackTrace(); }
		}

        if (ImageHandler.listenerOf(handler) != null)
            ImageHandler.listenerOf(handler).onHandlerLoaded();
	}
}
