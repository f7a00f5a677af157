package com.rennolix.efw.controller;

/**
 * Gets image-loading completion and end-of-video callbacks.
 */
public interface IVideoListener {
	/**
	 * When all images are loaded in the Image Handler.
	 * 
	 * 
	 */
	public void onHandlerLoaded();
	
	public void onVideoFinished();
}
