/*
 * Singleton that loads video resources into MMAPI players keyed by resource path, and shows them
 * one at a time on a Canvas through each player's VideoControl. load(String) realizes a player
 * inline, while load(String[]) hands the batch to a VideoLoader thread that prefetches. In both
 * cases totalCount is counted up front and reduced on failure. initializeVideosOn must supply a
 * canvas before play. play stops any running video, applies the stored location, size and
 * full-screen settings to the chosen one and starts it, and end of media is passed on to the
 * IVideoListener.
 */
package com.rennolix.efw.controller;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public class VideoHandler implements PlayerListener {

    private static final VideoHandler instance = new VideoHandler();
    /**
     * Held by VideoLoader around each load; no method of this class takes it.
     */
    private static final Object lock = new Object();

    private Hashtable players;
    /**
     * Holds each player's VideoControl, keyed by the same URL as players.
     */
    private Hashtable volumeControls;
    private Hashtable mimeTypes;

    private int totalCount;
    /**
     * Location and size are only stored; play applies them each time it starts a video, and a zero
     * width or height means source size.
     */
    private int displayX, displayY, displayWidth, displayHeight;
    private boolean fullScreen;
    /**
     * Set by initializeVideosOn and reset to null by clear or by removing the last video; play
     * throws IllegalStateException while it is null.
     */
    private Canvas canvas;

    private IVideoListener listener;


    public static VideoHandler getInstance() {
        return instance;
    }

    private VideoHandler() {
        players = new Hashtable();
        volumeControls = new Hashtable();

        totalCount = 0;
        displayX = displayY = 0;
        fullScreen = false;

        mimeTypes = new Hashtable();
        mimeTypes.put("3gp", "video/3gpp");
        // Extensions are matched exactly, so another letter case or an unlisted type gives null as
        // the content type.
        mimeTypes.put("mp4", "video/mpeg4");
    }

    public IVideoListener getListener() {
        return listener;
    }

    public void setListener(IVideoListener listener) {
        this.listener = listener;
    }

    private static String getExtension(String file) {
        return file.substring(file.lastIndexOf('.') + 1, file.length());
    }

    private String getMimeType(String extension) {
        return (String)mimeTypes.get(extension);
    }

    // -------------------------------------------------------------------------

    public void load(final String[] urls) {
        totalCount += urls.length;
        Thread thread = new Thread(new VideoLoader(this, urls));
        thread.start();
    }

    public void load(String url) {
        // Loads on the caller's thread without taking lock; unlike VideoLoader it only realizes
        // the player rather than prefetching it.
        totalCount++;

        Player player = null;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(url), getMimeType(getExtension(url)));
            player.realize();
            player.addPlayerListener(instance);
            players.put(url, player);

            VideoControl volumeControl = (VideoControl)player.getControl("VideoControl");
            volumeControls.put(url, volumeControl);
        }
        catch (IOException e) {
            totalCount--;
            e.printStackTrace();
        }
        catch (MediaException e) {
            if (player != null) player.close();
            totalCount--;
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) { // the stream is null: no such file
            totalCount--;
            e.printStackTrace();
        }
    }

    /**
     * Call this method before playing videos to initialize them with the canvas.
     * @param canvas The canvas with which the videos will be displayed.
     */
    public void initializeVideosOn(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Besides closing every player and emptying both tables, this drops the canvas, so
     * initializeVideosOn must be called again before the next play.
     */
    public void clear() {
        Enumeration e = players.elements();

        while (e.hasMoreElements()) {
            Player player = (Player)e.nextElement();
            player.close();
        }

        players.clear();
        volumeControls.clear();

        totalCount = 0;
        canvas = null;
    }

    public void clear(String url) {
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);
        player.close();
        players.remove(url);

        volumeControls.remove(url);
        totalCount--;

        // Removing the last video also forgets the canvas, the same as clear.
        if (players.isEmpty()) canvas = null;
    }

    public boolean isEmpty() {
        return players.isEmpty();
    }

    public boolean isLoaded() {
        return players.size() == totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getLoadedCount() {
        return players.size();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The flag is kept for later play calls and applied right away only to videos in the STARTED
     * state; a paused video picks it up when play is next called for it.
     */
    public void setFullScreen(boolean value) {
        fullScreen = value;

        Enumeration e = players.keys();

        while (e.hasMoreElements()) {
            String url = (String)e.nextElement();
            Player player = (Player)players.get(url);

            if (player.getState() == Player.STARTED) {
                try {
                    VideoControl videoControl = (VideoControl)volumeControls.get(url);
                    videoControl.setDisplayFullScreen(value);
                }
                catch (MediaException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * Set display size for all videos. Set both dimensions or any of them zero to set unrestricted size like original.
     * @param width The width on screen (can be less or higher than original).
     * @param height The height on screen (can be less or higher than original).
     */
    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public int getDisplayX() {
        return displayX;
    }

    public int getDisplayY() {
        return displayY;
    }

    /**
     * Set display location for all videos.
     */
    public void setDisplayLocation(int x, int y) {
        // A video already on screen keeps its place until play is called for it again.
        displayX = x;
        displayY = y;
    }

    /**
     * Returns 0 for an unknown URL; otherwise the source width reported by the video's control.
     */
    public int getVideoWidth(String url) {
        if (!volumeControls.containsKey(url)) return 0;

        VideoControl videoControl = (VideoControl)volumeControls.get(url);
        return videoControl.getSourceWidth();
    }

    public int getVideoHeight(String url) {
        if (!volumeControls.containsKey(url)) return 0;

        VideoControl videoControl = (VideoControl)volumeControls.get(url);
        return videoControl.getSourceHeight();
    }

    /**
     * The sweep stops, rewinds and hides every started video before any check, even when the
     * target URL is unknown.
     */
    public void play(String url) {
        // Stop all playing videos before
        Enumeration e = players.keys();

        while (e.hasMoreElements()) {
            String keyURL = (String)e.nextElement();
            Player player = (Player)players.get(keyURL);
            VideoControl videoControl = (VideoControl)volumeControls.get(keyURL);

            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                    player.setMediaTime(0);
                }
                catch (MediaException ex) { ex.printStackTrace(); }

                videoControl.setVisible(false);
            }
        }

        // Checked after the sweep, so a missing canvas still stops the current video before the
        // exception is thrown.
        if (canvas == null) throw new IllegalStateException("Videos are not initialized yet.");
        if (!players.containsKey(url)) return;

        VideoControl videoControl = (VideoControl)volumeControls.get(url);

        try {
            // Every exception is swallowed here. VideoControl.initDisplayMode throws
            // IllegalStateException when called again on a control that is already set up, so a
            // second play of the same video depends on this.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
        }
        catch (Exception ex) {
        }

        try {
            videoControl.setDisplayFullScreen(fullScreen);
        }
        catch (MediaException ex) { ex.printStackTrace(); }

        videoControl.setDisplayLocation(displayX, displayY);

        try {
            // Both dimensions must be positive to be used: width 0 with height 200 falls back to
            // the source width and height.
            if (displayWidth > 0 && displayHeight > 0) videoControl.setDisplaySize(displayWidth, displayHeight);
            else videoControl.setDisplaySize(videoControl.getSourceWidth(), videoControl.getSourceHeight());
        }
        catch (MediaException ex) { ex.printStackTrace(); }

        // Shown again after an earlier stop or sweep hid it.
        videoControl.setVisible(true);

        Player player = (Player)players.get(url);

        try { player.start(); }
        catch (MediaException ex) { ex.printStackTrace(); }
    }

    /**
     * Player.stop keeps the position and the video stays visible. A later play resumes from there,
     * because the sweep only rewinds videos in the STARTED state.
     */
    public void pause(String url) {
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);

        try {
            player.stop();
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike pause, this rewinds to time 0 and hides the video, so the next play starts from the
     * beginning.
     */
    public void stop(String url) {
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);

        try {
            player.stop();
            player.setMediaTime(0);
        }
        catch (MediaException ex) { ex.printStackTrace(); }

        VideoControl videoControl = (VideoControl)volumeControls.get(url);
        videoControl.setVisible(false);
    }

    /**
     * End of media only notifies the listener, if one is set; the player is neither rewound nor
     * hidden here. Device loss stops the player and device return starts it again.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            if (event.equals(PlayerListener.END_OF_MEDIA)) {
                if (listener == null) return;
                listener.onVideoFinished();
            }
            else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
                player.stop();
            }
            else if (event.equals(PlayerListener.DEVICE_AVAILABLE)) {
                player.start();
            }
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
    }

    // Getters for package classes -----------------------------------------

    /** For VideoLoader. */
    static Object getLock() {
        return lock;
    }

    /** For VideoLoader. */
    static int decrementTotal(VideoHandler handler) {
        // Post-decrement, so the value before the decrement is returned; VideoLoader ignores it.
        return handler.totalCount--;
    }

    static String extensionOf(VideoHandler handler, String url) {
        return getExtension(url);
    }

    /** For VideoLoader. */
    static String mimeTypeOf(VideoHandler handler, String extension) {
        return handler.getMimeType(extension);
    }

    /** For VideoLoader. */
    static VideoHandler getHandler() {
        return instance;
    }

    /**
     * Live table shared with VideoLoader, which adds players to it directly.
     */
    static Hashtable playersOf(VideoHandler handler) {
        return handler.players;
    }

    static Hashtable volumeControlsOf(VideoHandler handler) {
        return handler.volumeControls;
    }

    static IVideoListener listenerOf(VideoHandler handler) {
        return handler.listener;
    }

}
