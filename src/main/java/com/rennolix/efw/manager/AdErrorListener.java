/*
 * Handles a failed ad request by stamping AdParser's lastUpdateTime with the current time and
 * queuing a fixed text ad with a 6000 alive time through the GameModeHandler singleton. The
 * handler passed to the constructor is ignored.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.connection.IErrorListener;

final class AdErrorListener implements IErrorListener {

	AdErrorListener(GameModeHandler handler) {

	}

	public final void errorRaised(Throwable t) {
		AdParser.getInstance().lastUpdateTime = System.currentTimeMillis();
		Advertisement ad;
		ad = new Advertisement();
		ad.setAdType(Advertisement.TEXT_AD);
		ad.setAliveTime(6000);
		ad.setAdData("More Games");
		ad.setAddress("http://www.games-portal.example");
		GameModeHandler.getInstance().addAd(ad);
	}

}
