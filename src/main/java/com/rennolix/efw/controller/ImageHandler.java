/*
 * Caches decoded images by name in one shared table and lets animations swap in replacement
 * images. Images are loaded from resources, either on the calling thread or by a background
 * ImageLoader. totalCount tracks how many images the table should hold, and isLoaded compares it
 * with the table's size. The static helpers at the end expose the table, lock, counter and
 * listener to package classes such as ImageLoader.
 */
package com.rennolix.efw.controller;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageHandler {

    private static final ImageHandler instance = new ImageHandler();
    /**
     * Shared with ImageLoader through getLock; here load, clear, keep and getLoadedCount
     * synchronize on it.
     */
    private static final Object lock = new Object();

    public static ImageHandler getInstance() {
        return instance;
    }

    private Hashtable images; 
    private int totalCount = 0;
    private IMemoryListener listener;

    private ImageHandler() {
        images = new Hashtable();
    }

    public IMemoryListener getListener() {
        return listener;
    }

    public void setListener(IMemoryListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; an ImageLoader loads the names on a new thread.
     */
    public void load(String[] imageNames)
    {
        Thread t = new Thread(new ImageLoader(this, imageNames));
        t.start();
    }

    /**
     * Loads on the calling thread; a name already in the table is neither reloaded nor counted
     * twice, and a missing resource only prints a message.
     */
    public void load(String imageName) {
        try {
            synchronized (lock) {
                if (!images.containsKey(imageName)) {
                    images.put(imageName, Image.createImage(imageName));
                    totalCount++;
                }
            }
        } catch (IOException e) {
        	System.out.println("File not found: ".concat(imageName));
        }
    }

    public void clear() {
        synchronized (lock) {
            images.clear();
            totalCount = 0;
        }
    }

    /**
     * An absent name returns early so the count does not drop.
     */
    public void clear(String imageName) {
        if (!images.containsKey(imageName)) {
            return;
        }
        images.remove(imageName);
        totalCount--;
    }

    /**
     * Drops each image whose name is not in the array, comparing each key with each name, then
     * resets the count to what remains.
     */
    public void keep(String[] imageNames) {
        synchronized (lock) {
            String key = null;
            for (Enumeration e = images.keys(); e.hasMoreElements();) {
                boolean holder = false;
                key = (String) e.nextElement();
                for (int i = 0; i < imageNames.length; i++) {
                    if (key.equals(imageNames[i])) {
                        holder = true;
                        break;
                    }
                }
                if (!holder) {
                    images.remove(key);
                }
            }

            totalCount = images.size();
        }
    }

    // package methods 
    public final void putImage(String imageName, Image image) {
        // Replacing an image under an existing name leaves the count unchanged.
        if (!images.containsKey(imageName)) {
            totalCount++;
        }
        images.put(imageName, image);
    }

    public Image getImage(String imageName) {
        return (Image) images.get(imageName);
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }

    /**
     * Also true for an empty handler with a count of 0.
     */
    public boolean isLoaded() {
        if (images.size() == totalCount) {
            return true;
        } else {
            return false;
        }
    }

    public int getLoadedCount() {
        synchronized (lock) {            
            return images.size();
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    // Getters for package classes ---------------------------------------------

    /** For ImageLoader. */
    static Object getLock() {
        return lock;
    }

    /** For ImageLoader. */
    static Hashtable imagesOf(ImageHandler handler) {
        return handler.images;
    }

    /** For ImageLoader. */
    static void incrementTotalCount(ImageHandler handler) {
        handler.totalCount++;
    }

    /** For ImageLoader. */
    static void decrementTotalCount(ImageHandler handler) {
        handler.totalCount--;
    }

    static IMemoryListener listenerOf(ImageHandler handler) {
        return handler.listener;
    }
}
