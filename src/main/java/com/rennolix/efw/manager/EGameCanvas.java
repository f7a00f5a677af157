/*
 * Base class for a game's own drawing and input code. A subclass supplies tick and paint and
 * overrides only the empty key and pointer hooks it needs. Screen size comes from
 * ResolutionHandler, key states from the canvas held by KeyCodeAdapter, and pointer and repeat
 * support from the GameView that EMidlet.startApp creates, so those queries work only after that
 * view exists. The remaining fields are flags and durations that other classes read through the
 * getters; this class itself never acts on them.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.input.KeyCodeAdapter;

import javax.microedition.lcdui.Graphics;

public abstract class EGameCanvas 
{

	/**
	 * Both durations default to 50 and are package-private, so same-package classes can read them
	 * without the getters.
	 */
	int paintDuration = 50;
	int tickDuration = 50;
	
	/**
	 * Every flag starts as true.
	 */
	private boolean paintOnPause = true;
	private boolean autoCenterMenu = true;
	private boolean autoCenterGame = true;
	
	boolean autoClipMenu = true;
	private boolean autoClipGame = true;
	
	public abstract void tick();

	public abstract void paint(Graphics g);

	public int getWidth() 
	{
		return ResolutionHandler.getInstance().getScreenWidth();
	}

	public int getHeight() 
	{
		return ResolutionHandler.getInstance().getScreenHeight();
	}

	 
	public boolean isAutoCenterMenu() 
	{
		return autoCenterMenu;
	}

	 
	public void setAutoCenterMenu(boolean autoCenterMenu) 
	{
		this.autoCenterMenu = autoCenterMenu;
	}

	 
	public boolean isAutoCenterGame() 
	{
		return autoCenterGame;
	}

	 
	public void setAutoCenterGame(boolean autoCenterGame) 
	{
		this.autoCenterGame = autoCenterGame;
	}

	 
	public boolean isAutoClipMenu() 
	{
		return autoClipMenu;
	}

	 
	public void setAutoClipMenu(boolean autoClipMenu) 
	{
		this.autoClipMenu = autoClipMenu;
	}
	
	public boolean isAutoClipGame()
	{
		return autoClipGame;
	}

	 
	public void setAutoClipGame(boolean autoClipGame) 
	{
		this.autoClipGame = autoClipGame;
	}

	 
	public int getPaintDuration() 
	{
		return paintDuration;
	}

	 
	public void setPaintDuration(int paintDuration) 
	{
		this.paintDuration = paintDuration;
	}

	 
	public boolean isPaintOnPause() 
	{
		return paintOnPause;
	}

	 
	public void setPaintOnPause(boolean paintOnPause) 
	{
		this.paintOnPause = paintOnPause;
	}

	 
	public int getTickDuration() 
	{
		return tickDuration;
	}

	 
	public void setTickDuration(int tickDuration) 
	{
		this.tickDuration = tickDuration;
	}
	
	public int getKeyStates() 
	{
		// Reads the canvas that EMidlet.startApp hands to KeyCodeAdapter right after creating the
		// view.
		return KeyCodeAdapter.getInstance().getAdaptorCanvas().getKeyStates();
	}

	 
	public boolean hasPointerEvents() 
	{
		return EMidlet.getInstance().gameCanvas.hasPointerEvents();
	}

	 
	public boolean hasPointerMotionEvents() 
	{
		return EMidlet.getInstance().gameCanvas.hasPointerMotionEvents();
	}

	 
	public boolean hasRepeatEvents() 
	{
		return EMidlet.getInstance().gameCanvas.hasRepeatEvents();
	}
		
	/**
	 * Input hooks do nothing by default.
	 */
	public void keyPressed(int keyCode)
	{	
	}
	
	public void keyReleased(int keyCode)
	{	
	}

	
	public void keyRepeated(int keyCode) 
	{	
	}

	 
	public void pointerDragged(int x, int y) 
	{	
	}

	 
	public void pointerPressed(int x, int y) 
	{	
	}

	 
	public void pointerReleased(int x, int y) 
	{		
	}
	
	/**
	 * Empty hook for level changes, for subclasses to override.
	 */
	public void levelChanged(int levelId){}
	
}
