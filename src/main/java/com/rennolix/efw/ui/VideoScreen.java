package com.rennolix.efw.ui;

import com.rennolix.efw.controller.IVideoListener;
import com.rennolix.efw.controller.VideoHandler;
import com.rennolix.efw.manager.IActionListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen that plays a single video. Any key or pointer release stops it and fires the action
 * listener.
 */
public class VideoScreen implements IScreen {
	
	private String id;
	private String videoUrl;
	
	private Canvas canvas;
	
	private int bgColor;
	
	private boolean videoStarted;
	
	private IVideoListener videoListener;
	
	private IActionListener actionListener;
	
	private boolean fullScreen;
	
	public VideoScreen(String id, String videoUrl, Canvas canvas) {
		this.id = id;
		this.videoUrl = videoUrl;
		this.canvas = canvas;
		
		bgColor = 0x000000;
		
		videoStarted = false;
		
		videoListener = new VideoScreenListener(this);
		// Registers with the shared VideoHandler at construction, not when the screen is shown.
		VideoHandler.getInstance().setListener(videoListener);
	}
	
	/**
	 * Gets action listener of video screen.
	 * @return Action listener of video screen.
	 */
	public IActionListener getActionListener() {
		return actionListener;
	}
	
	/**
	 * Sets action listener of video screen.
	 * @param actionListener Action listener of video screen.
	 */
	public void setActionListener(IActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	/**
	 * Gets background color of video screen.
	 * @return Background color of video screen.
	 */
	public int getBgColor() {
		return bgColor;
	}
	
	/**
	 * Sets background color of video screen.
	 * @param bgColor Background color of video screen.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	
	/**
	 * Determines if video will be played in fullscreen.	
	 * @return If true, video is played in fullscreen.
	 */
	public boolean isFullScreen() {
		return fullScreen;
	}
	
	/**
	 * If set to true, the video is played in fullscreen.
	 * @param fullScreen If true, video is played in fullscreen.
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	
	public String getId() {
		return id;
	}

	public void paint(Graphics g) {
		g.setColor(bgColor);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		try { 
			// Checks that the video control class exists. If it is missing, the listener fires on
			// every paint, because videoStarted is never set.
			Class.forName( "javax.microedition.media.control.VideoControl" );
			
			// Starts playback only once; later paints just fill the background behind the video.
			if(!videoStarted) {
				videoStarted = true;
				
				VideoHandler.getInstance().initializeVideosOn(canvas);
				VideoHandler.getInstance().play(videoUrl);
				
				// Centres the video. Example: canvas width 240 and video width 176 give x = 32.
				int videoX = (canvas.getWidth() - VideoHandler.getInstance().getVideoWidth(videoUrl)) / 2;
				int videoY = (canvas.getHeight() - VideoHandler.getInstance().getVideoHeight(videoUrl)) / 2;
				
				VideoHandler.getInstance().setDisplayLocation(videoX, videoY);
				VideoHandler.getInstance().setFullScreen(fullScreen);
			}
		} catch( ClassNotFoundException e ) {
			if(actionListener != null) {
				actionListener.actionPerformed();
			}
		}
	}

	public void keyPressed(int keyCode) {
		// Stops and clears playback before notifying, so whatever the listener shows next starts
		// with no video running.
		VideoHandler.getInstance().stop(videoUrl);
		VideoHandler.getInstance().clear();
		
		if(actionListener != null) {
			actionListener.actionPerformed();
		}
	}

	public void keyReleased(int keyCode) {
	}

	public void keyRepeated(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
		// A pointer release ends the video the same way as a key press.
		keyPressed(0);
	}
}
