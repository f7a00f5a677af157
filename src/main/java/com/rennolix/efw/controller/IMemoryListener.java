package com.rennolix.efw.controller;

/**
 * Called once the image handler has finished loading its images.
 */
public interface IMemoryListener {
	/**
	 * When all images are loaded in the Image Handler.
	 * 
	 * 
	 */
	public void onHandlerLoaded();
}
