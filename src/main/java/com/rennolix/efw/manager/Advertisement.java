/*
 * Holds one advert fetched over HTTP: a payload that is either text or an Image, plus a target
 * address and a lifetime in seconds. GameModeHandler checks that lifetime against the ad parser's
 * last update time.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;

import javax.microedition.lcdui.Image;

public class Advertisement extends HTTPConnection {
	
	public static final int TEXT_AD = 0x00;
	public static final int IMAGE_AD = 0x01;
	
	private int adType;
	private Object adData;
	private String address;
	private int aliveTime;
	
	public void setAdType(int type){
		this.adType = type;
	}
	
	public int getAdType(){
		return adType;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAliveTime() {
		return this.aliveTime;
	}

	public void setAliveTime(int time) {
		this.aliveTime = time;
	}

	public Object getAdData() {
		return adData;
	}

	/**
	 * The type follows the payload's class: a String gives TEXT_AD, and anything else, null
	 * included, gives IMAGE_AD.
	 */
	public void setAdData(Object adData) {
		this.adData = adData;
		
		if(adData instanceof String)
			this.setAdType(TEXT_AD);
		else
			this.setAdType(IMAGE_AD);
	}

	/**
	 * Unlike setAdData, these callbacks store the payload and leave adType unchanged.
	 */
	public void onTextReceived(String data){
		this.adData = data;
	}
	
	public void onImageReceived(Image data){
		this.adData = data;
	}
}
