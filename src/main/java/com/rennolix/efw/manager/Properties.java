/*
 * Reads the MIDlet's application properties once, at construction, into fields that the getters
 * return unchanged. Most purchase texts fall back to fixed English defaults when absent, while ids
 * such as partner, user and platform stay null. The purchase phone value arrives as a
 * "|"-separated byte list and is decrypted with TEA before it is stored.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.util.StringEx;
import com.rennolix.efw.util.TEA;

public class Properties {

	private String gameName, producer;

	private String partnerId, userId, platform, userAgent, xxx, lang, isOpera,
			partner, mode, buyPhone, buyMessage, buyDesc, buyPrice,
			buySuccess, buySuccess2, buySuccess3, buyFail, buyOK, buyContinue,
			buyQuit, buyGame, buyPlayDemo;

	private int buyTryCount;

	private String[] scoreServers;

	private String adRequestUrl;

	private boolean showDemoScreen, moreGamesEnabled;

	/**
	 * Each property is read only here, so values changed after construction are not seen by this
	 * object.
	 */
	public Properties(EMidlet midlet) {
		gameName = midlet.getAppProperty("MIDlet-Name");
		this.mode = midlet.getAppProperty("mode");
		this.partnerId = midlet.getAppProperty("p");
		this.userId = midlet.getAppProperty("u");
		this.platform = midlet.getAppProperty("platform");
		this.userAgent = midlet.getAppProperty("ua");
		this.xxx = midlet.getAppProperty("xxx");
		this.lang = midlet.getAppProperty("lang");
		this.isOpera = midlet.getAppProperty("isopera");
		this.partner = midlet.getAppProperty("partner");
		this.buyPhone = midlet.getAppProperty("buy-phone");
		if (buyPhone != null) { // Encrypted phone number
			buyPhone = decryptValue(buyPhone);
		}
		this.buyMessage = midlet.getAppProperty("buy-message");
		// The flag is true unless the property is exactly "false", so a missing or misspelled
		// value leaves it enabled.
		this.showDemoScreen = !"false".equals(midlet
				.getAppProperty("buy-showdemoscreen"));
		this.moreGamesEnabled = !"false".equals(midlet
				.getAppProperty("moregamesenabled"));

		buyGame = midlet.getAppProperty("buy-buygame");
		if (buyGame == null) {
			buyGame = "Buy Game";
		}

		buyPlayDemo = midlet.getAppProperty("buy-playdemo");
		if (buyPlayDemo == null) {
			buyPlayDemo = "Play Game";
		}

		buyDesc = midlet.getAppProperty("buy-desc");
		if (buyDesc == null) {
			buyDesc = "Press continue for instant activation.";
		}

		buyPrice = midlet.getAppProperty("buy-price");
		if (buyPrice == null) {
			buyPrice = " ";
		}

		buySuccess = midlet.getAppProperty("buy-success");
		if (buySuccess == null) {
			buySuccess = "Congratulations!";
		}

		buySuccess2 = midlet.getAppProperty("buy-success2");
		if (buySuccess2 == null) {
			buySuccess2 = "Full version is activated.";
		}

		buySuccess3 = midlet.getAppProperty("buy-success3");
		if (buySuccess3 == null) {
			buySuccess3 = "Have Fun!";
		}

		buyFail = midlet.getAppProperty("buy-fail");
		if (buyFail == null) {
			buyFail = "Message delivery failed. Please try again later.";
		}

		buyOK = midlet.getAppProperty("buy-ok");
		if (buyOK == null) {
			buyOK = "OK";
		}

		buyContinue = midlet.getAppProperty("buy-continue");
		if (buyContinue == null) {
			buyContinue = "Continue";
		}

		buyQuit = midlet.getAppProperty("buy-quit");
		if (buyQuit == null) {
			buyQuit = "Quit";
		}

		String buyTryCountStr = midlet.getAppProperty("buy-trycount");
		if (buyTryCountStr == null) {
			buyTryCountStr = "1";
		}
		// A value that is not an integer makes parseInt throw NumberFormatException, and the
		// constructor fails with it.
		buyTryCount = Integer.parseInt(buyTryCountStr);

		String servers = midlet.getAppProperty("score-servers");
		if (servers == null) {
			servers = "http://203.0.113.1:80/|http://203.0.113.2:80/|http://203.0.113.3:80/";
		}
		// The server list is split on "|", so "a|b" gives two entries. The fallback list holds
		// three.
		scoreServers = StringEx.split(servers, "|");

		adRequestUrl = midlet.getAppProperty("ad-url");
		if (adRequestUrl == null) {
			adRequestUrl = "http://ad.example/adrequest.jsp";
		}

		// The lowercase key is tried first, then the capitalized one, then a fixed default, so
		// producer is never null afterwards.
		producer = midlet.getAppProperty("producer");
		if (producer == null) {
			producer = midlet.getAppProperty("Producer");
			if (producer == null) {
				producer = "rennolix";
			}
		}
	}

	/**
	 * Decrypts a "|"-separated list of byte values with TEA.
	 */
	private static String decryptValue(String p) {
		// Each "|"-separated piece must be a signed byte from -128 to 127, or parseByte throws.
		// For example, "12|-3|100" gives {12, -3, 100}.
		String[] array = StringEx.split(p, "|");
		byte[] arr = new byte[array.length];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = Byte.parseByte(array[i]);
		}
		TEA tea = new TEA("REPLACE_WITH_TEA_KEY".getBytes());
		byte[] resIsBytes = tea.decrypt(arr);
		// The decrypted bytes become a String in the platform's default encoding.
		return new String(resIsBytes);
	}

	public String getMoreGamesBase() {
		// producer is never null after the constructor, so this comparison cannot throw. Any
		// producer other than the default selects the second base.
		if (producer.equals("rennolix")) {
			return "http://games-portal.example/?linksource=moregames";
		} else {
			return "http://partner-portal.example/game/?partner=JRB";
		}
	}

	/**
	 * @return the three score servers, tried in turn
	 */
	public String[] getScoreServers() {
		// The array itself is returned, so changes made by a caller are visible to every later
		// caller.
		return scoreServers;
	}

	/**
	 * @return the url that ads are requested from
	 */
	public String getAdRequestUrl() {
		return adRequestUrl;
	}

	/**
	 * @return the buyContinue
	 */
	public String getBuyContinue() {
		return buyContinue;
	}

	/**
	 * @return the buyDesc
	 */
	public String getBuyDesc() {
		return buyDesc;
	}

	/**
	 * @return the buyFail
	 */
	public String getBuyFail() {
		return buyFail;
	}

	/**
	 * @return the buyGame
	 */
	public String getBuyGame() {
		return buyGame;
	}

	/**
	 * @return the buyMessage
	 */
	public String getBuyMessage() {
		return buyMessage;
	}

	/**
	 * @return the buyOK
	 */
	public String getBuyOK() {
		return buyOK;
	}

	/**
	 * @return the buyPhone
	 */
	public String getBuyPhone() {
		return buyPhone;
	}

	/**
	 * @return the buyPlayDemo
	 */
	public String getBuyPlayDemo() {
		return buyPlayDemo;
	}

	/**
	 * @return the buyPrice
	 */
	public String getBuyPrice() {
		return buyPrice;
	}

	/**
	 * @return the buyQuit
	 */
	public String getBuyQuit() {
		return buyQuit;
	}

	/**
	 * @return the buySuccess
	 */
	public String getBuySuccess() {
		return buySuccess;
	}

	/**
	 * @return the buySuccess2
	 */
	public String getBuySuccess2() {
		return buySuccess2;
	}

	/**
	 * @return the buySuccess3
	 */
	public String getBuySuccess3() {
		return buySuccess3;
	}

	/**
	 * @return the buyTryCount
	 */
	public int getBuyTryCount() {
		return buyTryCount;
	}

	/**
	 * @return the gameName
	 */
	public String getGameName() {
		return gameName;
	}

	/**
	 * @return the isOpera
	 */
	public String getIsOpera() {
		return isOpera;
	}

	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @return the partner
	 */
	public String getPartner() {
		return partner;
	}

	/**
	 * @return the partnerId
	 */
	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * @return the platform
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * @return the producer
	 */
	public String getProducer() {
		return producer;
	}

	/**
	 * @return the showDemoScreen
	 */
	public boolean isShowDemoScreen() {
		return showDemoScreen;
	}

	/**
	 * @return the userAgent
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the xxx
	 */
	public String getXxx() {
		return xxx;
	}

	/**
	 * @return the moreGamesEnabled
	 */
	public boolean isMoreGamesEnabled() {
		return moreGamesEnabled;
	}

}
