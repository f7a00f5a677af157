/*
 * Decides whether the game runs as full, demo or ad-supported, and keeps a pool of adverts fetched
 * from a request URL. The constructor reads the "Mode" record from the game's record store and the
 * configured properties, then builds the ad request URL once from device and configuration values.
 * getAd picks a random ad from the pool. It starts a load when the pool is empty and drops ads
 * whose lifetime has passed since AdParser's last update; fetched ads enter the pool through
 * addAd.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;

import java.util.Random;
import java.util.Vector;

/**
 * this class handles game mode currently active RMS mode parameter or Prop class
 * mode param or ADVERTISEMENT mode as default
 *
 */
public class GameModeHandler {

	/**
	 * Values held in mode.
	 */
	public static final int DEMO = 0x00;
	public static final int FULL = 0x01;
	public static final int ADVERTISEMENT = 0x02;
	
	private static final Random random = new Random();
	
	int mode;
	
	private int selected;
	
	private boolean focused;
	
	private String region;
	
	/**
	 * Field initializers run before the constructor body, so EMidlet's properties must already
	 * exist. Starts as the base URL and is later replaced by the full query URL.
	 */
	private String requestUrl = EMidlet.getInstance().getProperties().getAdRequestUrl();
	private Vector ads;
	
	String adResponse;
	boolean loadingAds = false;

	/**
	 * The constructor reads EMidlet's properties, record name and user id, so EMidlet.startApp
	 * must have run before the handler is built.
	 */
	public static GameModeHandler getInstance() {
		return GameModeHandlerHolder.getHandler();
	}

	private GameModeHandler(byte unused) 
	{
		this.selected = 0;
		this.focused = false;
		this.loadingAds = false;
		
		// The store is opened and closed around the single lookup, so construction leaves no store
		// open.
		RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
		KeyValuePair modeKvp = RecordHandler.getInstance().getRecord("Mode");
		RecordHandler.getInstance().closeRecordStore();

		// A stored "f" takes precedence; otherwise a property of "f" gives FULL, "d" gives DEMO,
		// and any other value or none gives ADVERTISEMENT.
		if (modeKvp != null && modeKvp.getValue().equals("f")) {
			this.mode = FULL;
		} else if (EMidlet.getInstance().getProperties().getMode() != null) {
			if (EMidlet.getInstance().getProperties().getMode().equals("f"))
				this.mode = FULL;
			else if (EMidlet.getInstance().getProperties().getMode().equals("d"))
				this.mode = DEMO;
			else
				this.mode = ADVERTISEMENT;
		} else {
			this.mode = ADVERTISEMENT;
		}
		
		// Builds a query such as "?platform=j2me&midp=2.0&cldc=1.1&w=240&h=320&uid=JB7", adding
		// optional parameters only when they are set.
		StringBuffer sb = new StringBuffer(this.requestUrl).append("?");
		
		/*
		 * set platform parameter
		 */
		if(EMidlet.getInstance().getProperties().getPlatform() == null
				|| EMidlet.getInstance().getProperties().getPlatform().equals("j2me")
				|| EMidlet.getInstance().getProperties().getPlatform().equals("J2ME")){

			// A null platform, "j2me" or "J2ME" all send platform=j2me.
			sb.append("platform=j2me");
		}else{
			sb.append("platform=").append(EMidlet.getInstance().getProperties().getPlatform());
		}
		
		/*
		 * set midp version
		 */
		String temp = EMidlet.getInstance().getAppProperty("MicroEdition-Profile");
		// Keeps the last three characters, so "MIDP-2.0" gives "2.0"; the same is done for
		// "CLDC-1.1", giving "1.1".
		String midpVersion = temp.substring(temp.length() - 3, temp.length());
		sb.append("&midp=").append(midpVersion);
		
		/*
		 * set cldc version
		 */
		temp = EMidlet.getInstance().getAppProperty("MicroEdition-Configuration");
		String cldcVersion = temp.substring(temp.length() - 3, temp.length());
		sb.append("&cldc=").append(cldcVersion);
		
		sb.append("&w=").append(ResolutionHandler.getInstance().getDefaultWidth());
		sb.append("&h=").append(ResolutionHandler.getInstance().getDefaultHeight());
		
		if(EMidlet.getInstance().getProperties().getUserAgent() != null){
			sb.append("&ua=").append(EMidlet.getInstance().getProperties().getUserAgent());
		}
		if(EMidlet.getInstance().getProperties().getPartner() != null){
			sb.append("&partner=").append(EMidlet.getInstance().getProperties().getPartner());
		}
		if(EMidlet.getInstance().getProperties().getXxx() != null){
			sb.append("&xxx=").append(EMidlet.getInstance().getProperties().getXxx());
		}
		if(EMidlet.getInstance().getProperties().getLang() != null){
			sb.append("&lang=").append(EMidlet.getInstance().getProperties().getLang());
		}		
		if(EMidlet.getInstance().getProperties().getIsOpera() != null){
			sb.append("&isopera=").append(EMidlet.getInstance().getProperties().getIsOpera());
		}	
		// Uses the same "JB" plus user id as EMidlet's game record name.
		sb.append("&uid=JB").append(EMidlet.getInstance().userId);
		
		this.requestUrl = sb.toString();
		ads = new Vector();
	}
	
	public boolean isLoadingAds() {
		return loadingAds;
	}

	public int getMode() {
		return mode;
	}
	
	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;		
	}
	

	
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	/**
	 * Empties the pool, marks a load in progress, and asks AdResponseConnection to fetch text from
	 * requestUrl, with errors going to AdErrorListener. The pool fills later through addAd.
	 */
	public void loadAds(String requestUrl){		
		this.ads.removeAllElements();
		this.ads = null;
		this.ads = new Vector();
		this.loadingAds = true;
		
		HTTPConnection c = new AdResponseConnection(this);
		c.setErrorListener(new AdErrorListener(this));
		c.askRemoteText(requestUrl);
	}
	
	public Advertisement getAd(){
		
		// While the pool is empty this returns null, starting a load only if none is already in
		// progress.
		if(this.getSize() == 0){
			if(!loadingAds){
				this.loadAds(this.requestUrl);
				this.getAd();
			}
			return null;
		}
		
		int index = 0;
		Advertisement ad;
		
		if(this.getSize() == 1)
			index = 0;
		else{
			// The unsigned shift clears the sign bit, so the remainder lies in 0..size-1: with
			// size 3, a shifted value of 10 gives index 1.
			index = (random.nextInt() >>> 1) % this.getSize();
			if (index < 0)
				index = Math.abs(index);
		}
		
		long now = System.currentTimeMillis();
		ad = this.getSize() == 0 ? null : (Advertisement)ads.elementAt(index);
		
		// The lifetime is in seconds and is measured from AdParser's last update, not from when
		// this ad arrived: aliveTime 30 expires 30000 ms after that update. An expired ad is
		// removed and another picked, or a new load starts once the pool is empty.
		if(now - AdParser.getInstance().lastUpdateTime > ad.getAliveTime() * 1000){
			this.removeAd(ad);
			if(this.getSize() != 0){
				ad = this.getAd();
			}else{
				this.loadAds(this.requestUrl);
				ad = this.getAd();				
			}		
		}
		
		return ad;
	}
	
	final void addAd(Advertisement ad) {
		this.ads.addElement(ad);		
	}
	
	private void removeAd(Advertisement ad){
		this.ads.removeElement(ad);
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getSize() {
		return this.ads.size();
	}

	/**
	 * Returns true while fewer than aliveTime seconds have passed since AdParser's last update;
	 * otherwise removes the ad only when remove is true.
	 */
	public boolean isAlive(Advertisement ad, boolean remove) {
		long now = System.currentTimeMillis();

		if(now - AdParser.getInstance().lastUpdateTime < ad.getAliveTime() * 1000){
			return true;
		}else{
			if (remove)
				this.removeAd(ad);
			return false;
		} 
	}
	
	// used by the singleton holder
	GameModeHandler() {
		// The byte argument only selects the private constructor.
		this((byte) 0);
	}
}
