/*
 * Builds the two screens of the in-game purchase flow and registers each with ScreenHolder before
 * returning it. The first screen offers activation, and the second reports whether it succeeded.
 * Every label and button caption comes from the EMidlet properties. Sizes come from
 * ResolutionHandler's default width and height. Both screens use the same flow layout and the same
 * logo, and their children are added in the order they should follow one another.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.BuyText;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.util.ColorEx;

final class ActivationScreens {
	/**
	 * The private constructor keeps the class static-only, so it is never instantiated.
	 */
	private ActivationScreens() {

	}

	/**
	 * Builds the activation screen and registers it under Constants.ACTIVATION_SCREEN through
	 * addScreen(screen, true). ScreenRestoreListener calls this again each time that screen id is
	 * restored, so a fresh screen replaces the old one.
	 */
	public static Screen createActivationScreen() {
		Screen screen = new Screen(Constants.ACTIVATION_SCREEN);
		screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
		// ScreenRestoreListener calls this listener's onShown once the screen becomes active.
		screen.setActionListener(new ActivationShownAction());
		Layout layout = new Layout();
		layout.setType(Layout.VERTICAL_HORIZONTAL_FLOW);
		screen.setLayout(layout);

		ImageView view = new ImageView("logo", "/res/rennolix.png");
		view.setBorderSize(0);

		// The logo is stretched to the full default width but keeps its own height.
		view.setSize(ResolutionHandler.getInstance().getDefaultWidth(), view
				.getHeight());
		screen.addChild(view);

		BuyText text = new BuyText("name");
		text.setText(EMidlet.getInstance().getProperties().getGameName());
		// The label's height is the measured height of the game name, so the box fits that text.
		text.setSize(ResolutionHandler.getInstance().getDefaultWidth(),
				TextWriter.getInstance().getTextHeight(
						EMidlet.getInstance().getProperties().getGameName()));
		text.setBgColor(-1);
		text.setFgColor(ColorEx.WHITE);
		text.setBorderSize(0);
		screen.addChild(text);

		Button button = new Button("continue");
		button.setText(EMidlet.getInstance().getProperties().getBuyContinue());
		button.setBgColor(-1);
		button.setSelectedBgColor(8388608);
		button.setFgColor(ColorEx.WHITE);
		button.setBorderSize(0);
		BuyClickAction action = new BuyClickAction();
		button.setActionListener(action);
		screen.addChild(button);

		text = new BuyText("desc1");
		text.setText(EMidlet.getInstance().getProperties().getBuyDesc());
		// The description is inset by 20 pixels and takes a quarter of the height: on a 240x320
		// default it is 220x80.
		text.setSize(ResolutionHandler.getInstance().getDefaultWidth() - 20,
				ResolutionHandler.getInstance().getDefaultHeight() / 4);
		text.setBgColor(-1);
		text.setFgColor(ColorEx.WHITE);
		text.setBorderSize(0);
		screen.addChild(text);

		text = new BuyText("price");
		text
				.setText(EMidlet.getInstance().getProperties()
						.getBuyPrice());
		text.setSize(ResolutionHandler.getInstance().getDefaultWidth(), 40);
		text.setBgColor(-1);
		text.setFgColor(ColorEx.WHITE);
		text.setBorderSize(0);
		screen.addChild(text);

		button = new Button("quit");
		// Automatic positioning is off, so the flow layout leaves this button where setPosition
		// puts it.
		button.setAutoPos(false);
		button.setText(EMidlet.getInstance().getProperties().getBuyQuit());
		button.setBgColor(-1);
		button.setSelectedBgColor(8388608);
		button.setFgColor(ColorEx.WHITE);
		// The button is anchored to the bottom-right corner: with a 240x320 default and a 60x20
		// button it sits at (180, 300).
		button.setPosition(ResolutionHandler.getInstance().getDefaultWidth()
				- button.getWidth(), ResolutionHandler.getInstance()
				.getDefaultHeight()
				- button.getHeight());
		button.setActionListener(new ExitAction());
		screen.addChild(button);

		ScreenHolder.getInstance().addScreen(screen, true);
		return screen;
	}

	/**
	 * Builds the result screen, with success choosing the texts and the label height (30 when it
	 * succeeds, 100 when it fails). The screen is then registered under
	 * Constants.ACTIVATED_SCREEN.
	 */
	public static Screen createActivatedScreen(boolean success) {
		Screen screen = new Screen(Constants.ACTIVATED_SCREEN);
		screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
		Layout layout = new Layout();
		layout.setType(Layout.VERTICAL_HORIZONTAL_FLOW);
		screen.setLayout(layout);

		ImageView view = new ImageView("logo", "/res/rennolix.png");
		view.setBorderSize(0);
		screen.addChild(view);

		BuyText text = new BuyText("activatedlabel");
		text
				.setText(success ? EMidlet.getInstance().getProperties()
						.getBuySuccess()
						: EMidlet.getInstance().getProperties().getBuyFail());
		text.setSize(ResolutionHandler.getInstance().getDefaultWidth() - 20,
				success ? 30 : 100);
		text.setBgColor(-1);
		text.setFgColor(ColorEx.WHITE);
		text.setBorderSize(0);
		screen.addChild(text);

		// The second and third success labels are added only on success, around the button, so the
		// order is result, detail, button, closing line.
		if (success) {
			text = new BuyText("activatedlabel2");
			text
					.setText(EMidlet.getInstance().getProperties()
							.getBuySuccess2());
			text.setSize(
					ResolutionHandler.getInstance().getDefaultWidth() - 20, 60);
			text.setBgColor(-1);
			text.setFgColor(ColorEx.WHITE);
			text.setBorderSize(0);
			screen.addChild(text);
		}

		Button button = new Button("startgame");
		button
				.setText(EMidlet.getInstance().getProperties()
						.getBuyOK());

		button.setBgColor(-1);
		button.setSelectedBgColor(8388608);
		button.setFgColor(ColorEx.WHITE);
		// The action receives the same flag, so pressing the button can react differently after a
		// success and after a failure.
		button.setActionListener(new ActivationResultAction(success));
		screen.addChild(button);

		if (success) {
			text = new BuyText("activatedlabel3");
			text.setText(EMidlet.getInstance().getProperties()
					.getBuySuccess3());
			text.setSize(ResolutionHandler.getInstance().getDefaultWidth() - 20,
					40);
			text.setBgColor(-1);
			text.setFgColor(ColorEx.WHITE);
			text.setBorderSize(0);
			screen.addChild(text);
		}

		ScreenHolder.getInstance().addScreen(screen, true);
		return screen;
	}

}
