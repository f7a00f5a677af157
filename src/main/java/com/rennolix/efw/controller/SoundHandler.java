/*
 * Singleton that loads sound resources into MMAPI players keyed by resource path, and controls
 * their playback and volume. Loading is either inline through load(String) or on a background
 * SoundLoader thread through load(String[]). Both add the expected count to totalCount first and
 * take one back on each failure, so isLoaded compares stored players with that total. play applies
 * the SINGLE or MULTI channel mode, and this object listens to every player so playerUpdate can
 * reset players that reach their end. The enabled, playing and activeFile fields are shared state
 * updated by play, stop and playerUpdate.
 */
package com.rennolix.efw.controller;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundHandler implements PlayerListener {

    /** The channel mode which only one sound file can be played at a time. */
    public static final int SINGLE = 0;

    /** The channel mode which multiple sound files can be played at a time. */
    public static final int MULTI = 1;

    private static final SoundHandler instance = new SoundHandler();
    /**
     * Held by SoundLoader around each player it stores and by getLoadedCount; the other methods
     * read and change the tables without it.
     */
    private static final Object lock = new Object();

    private Hashtable players; // Hashtable<String, Player>
    private Hashtable volumeControls; // Hashtable<String, VolumeControl>
    private Hashtable mimeTypes; // Hashtable<String, String>

    /**
     * Number of sounds requested and not yet failed or cleared; players.size() equals it once
     * every load has finished.
     */
    private int totalCount;
    private int channel = SINGLE;

    private IMemoryListener listener;

    private boolean enabled = true;
    /**
     * One flag for all players: play sets it, and stop, clear or any player's end of media clears
     * it, whichever sound that is.
     */
    private boolean playing;

    private String activeFile;


    public static SoundHandler getInstance() {
        return instance;
    }

    private SoundHandler() {
        players = new Hashtable();
        volumeControls = new Hashtable();

        mimeTypes = new Hashtable();
        // getMimeType matches extensions exactly, so an unlisted extension or one in other letter
        // case yields null as the content type given to Manager.createPlayer.
        mimeTypes.put("mid", "audio/midi");
        mimeTypes.put("midi", "audio/midi");
        mimeTypes.put("wav", "audio/x-wav");
        mimeTypes.put("mp3", "audio/mpeg");
        mimeTypes.put("au", "audio/basic");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // Disabling stops every loaded sound through stop. Enabling again restarts nothing, and
        // play returns at once while disabled.
        if (!enabled) {
            Enumeration e = players.keys();

            while (e.hasMoreElements()) {
                stop((String)e.nextElement());
            }
        }
    }

    public String getActiveFile() {
        return activeFile;
    }

    public boolean isPlaying() {
        return playing;
    }

    public IMemoryListener getListener() {
        return listener;
    }

    public void setListener(IMemoryListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the text after the last dot, so "/music/theme.mid" gives "mid". A name with no dot
     * is returned whole, because lastIndexOf gives -1 and the substring starts at 0.
     */
    private static String getExtension(String file) {
        return file.substring(file.lastIndexOf('.') + 1, file.length());
    }

    private String getMimeType(String extension) {
        return (String)mimeTypes.get(extension);
    }

    // -------------------------------------------------------------------------

    public void load(final String[] urls) {
        // The whole batch is counted before the thread starts, so isLoaded stays false until
        // SoundLoader has stored or discounted each URL.
        totalCount += urls.length;
        Thread thread = new Thread(new SoundLoader(this, urls));
        thread.start();
    }

    /**
     * Loads on the caller's thread without taking lock. The player is realized, not prefetched,
     * and gets this handler as its listener.
     */
    public void load(String url) {
        totalCount++;

        Player player = null;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(url), getMimeType(getExtension(url)));
            player.realize();
            player.addPlayerListener(this);
            players.put(url, player);

            VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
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
     * Closes every player before emptying the tables, then resets the count to zero so isLoaded
     * compares 0 with 0.
     */
    public void clear() {
        Enumeration e = players.elements();

        while (e.hasMoreElements()) {
            Player player = (Player)e.nextElement();
            player.close();
        }

        volumeControls.clear();

        players.clear();

        totalCount = 0;
        playing = false;
    }

    /**
     * Unknown URLs are ignored. Otherwise the player is closed and removed, and totalCount drops
     * by one so isLoaded stays balanced.
     */
    public void clear(String url) {
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);
        player.close();
        players.remove(url);

        volumeControls.remove(url);
        totalCount--;
    }

    public boolean isEmpty() {
        return players.isEmpty();
    }

    public boolean isLoaded() {
        // Also true when nothing was requested. While a SoundLoader batch runs, it stays false
        // until every URL is stored or discounted.
        return players.size() == totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Reading the size under the loader's lock waits out a player that is being created and
     * stored.
     */
    public int getLoadedCount() {
        synchronized (lock) {
            return players.size();
        }
    }

    /**
     * Returns 0 for an unknown URL; otherwise Player.getDuration, which can be
     * Player.TIME_UNKNOWN.
     */
    public long getDuration(String url) {
        if (!players.containsKey(url)) return 0;

        Player player = (Player)players.get(url);
        return player.getDuration();
    }

    public void setLoopCount(String url, int count) {
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);
        player.setLoopCount(count);
    }

    public long getMediaTime(String url) {
        if (!players.containsKey(url)) return 0;

        Player player = (Player)players.get(url);
        return player.getMediaTime();
    }

    public void setMediaTime(String url, long time) {
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);

        try {
            player.setMediaTime(time);
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        if (channel != SINGLE && channel != MULTI)
            throw new IllegalArgumentException("Channel must be SINGLE or MULTI.");

        this.channel = channel;
    }

    public int getVolume(String url) {
        if (!volumeControls.containsKey(url)) return 0;

        VolumeControl volume = (VolumeControl)volumeControls.get(url);
        return volume.getLevel();
    }

    /**
     * 0-100 between value
     */
    public void setVolume(String url, int level) {
        // Unknown URLs are ignored; VolumeControl.setLevel clamps the level to the 0 to 100 range.
        if (!volumeControls.containsKey(url)) return;

        VolumeControl volume = (VolumeControl)volumeControls.get(url);
        volume.setLevel(level);
    }

    /**
     * 0-100 between value for all loaded media files.
     */
    public void setVolume(int level) {
        // Only sounds loaded so far are changed; sounds loaded later keep their own starting
        // level.
        Enumeration e = volumeControls.elements();

        while (e.hasMoreElements()) {
            VolumeControl volume = (VolumeControl)e.nextElement();
            volume.setLevel(level);
        }
    }

    /**
     * Play a loaded sound file.
     * @param url The loaded file name.
     */
    public void play(String url) {
        // In SINGLE mode every started player is first deallocated, which stops it and releases
        // its resources, then realized again so it can be started later.
        if (!enabled) return;

        if (channel == SINGLE) {
            Enumeration e = players.elements();
            while (e.hasMoreElements()) {
                Player p = (Player)e.nextElement();
                if (p.getState() == Player.STARTED) {
                    p.deallocate();
                    try { p.realize(); }
                    catch (MediaException ex) { ex.printStackTrace(); }
                }
            }
        }

        // The lookup comes after the SINGLE sweep, so playing an unknown URL still silences the
        // sound that was running.
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);

        try {
            player.start();
            playing = true;
        }
        catch (MediaException e) {
            e.printStackTrace();
        }

        activeFile = url;
    }

    /**
     * Player.stop keeps the media position, so a later play resumes from there; playing and
     * activeFile are left unchanged.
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
     * Deallocate then realize brings the player back to the REALIZED state so play can start it
     * again; activeFile is cleared whichever URL is stopped.
     */
    public void stop(String url) {
        if (!players.containsKey(url)) return;

        Player player = (Player)players.get(url);
        player.deallocate();
        playing = false;

        try { player.realize(); }
        catch (MediaException e) { e.printStackTrace(); }

        activeFile = null;
    }

    /** Listens media endings to releasing resources. */
    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            if (event.equals(PlayerListener.END_OF_MEDIA)) {
                player.deallocate(); // Release
                playing = false;
                player.realize();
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

    // Getters for package classes ---------------------------------------------

    /** For SoundLoader. */
    static Object getLock() {
        return lock;
    }

    /** For SoundLoader. */
    static int decrementTotal(SoundHandler handler) {
        // Post-decrement, so the value before the decrement is returned; SoundLoader ignores it.
        return handler.totalCount--;
    }

    static String extensionOf(SoundHandler handler, String url) {
        return getExtension(url);
    }

    /** For SoundLoader. */
    static String mimeTypeOf(SoundHandler handler, String extension) {
        return handler.getMimeType(extension);
    }

    /** For SoundLoader. */
    static SoundHandler getHandler() {
        return instance;
    }

    /**
     * Hands SoundLoader the live table, so the players it adds are seen directly by this handler.
     */
    static Hashtable playersOf(SoundHandler handler) {
        return handler.players;
    }

    static Hashtable volumeControlsOf(SoundHandler handler) {
        return handler.volumeControls;
    }

    static IMemoryListener listenerOf(SoundHandler handler) {
        return handler.listener;
    }

}
