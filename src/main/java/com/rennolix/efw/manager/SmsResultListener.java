package com.rennolix.efw.manager;

import com.rennolix.efw.connection.ISmsListener;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.ui.ScreenHolder;

/**
 * Result of the purchase SMS: on success the full mode is stored as
 * GameModeHandler reads it; the activated screen tells the result.
 */
final class SmsResultListener implements ISmsListener {

	SmsResultListener(Action action) {
	}

	public final void success() {
		RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
		RecordHandler.getInstance().saveRecord(new KeyValuePair("Mode", "f"));
		RecordHandler.getInstance().closeRecordStore();
		ScreenHolder.getInstance().setActiveScreenId(
				ActivationScreens.createActivatedScreen(true).getId());
	}

	public final void failed() {
		ScreenHolder.getInstance().setActiveScreenId(
				ActivationScreens.createActivatedScreen(false).getId());
	}
}
