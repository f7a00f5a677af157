package com.rennolix.efw.manager;

import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.ui.ScreenHolder;

import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the screens of the menu xml once the menu images are loaded and
 * shows the first screen: the demo intro in demo mode, else the intro.
 */
final class DemoIntroLoadListener implements IMemoryListener {
    private final XmlConfigLoader loader;
    private final KXmlParser parser;

    DemoIntroLoadListener(XmlConfigLoader loader, KXmlParser parser) {
        this.loader = loader;
        this.parser = parser;
    }

    public final void onHandlerLoaded() {
        try {
            XmlConfigLoader.parseScreens(loader, parser);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        if (GameModeHandler.getInstance().getMode() == GameModeHandler.DEMO
                && EMidlet.getInstance().getProperties().isShowDemoScreen()) {
            ScreenHolder.getInstance().setActiveScreenId(Constants.DEMO_INTRO_SCREEN);
        } else {
            ScreenHolder.getInstance().setActiveScreenId(Constants.INTRO_SCREEN);
        }
        EMidlet.getInstance().gameCanvas.loading = false;
    }
}
