package com.rennolix.efw.manager;

/**
 * Holds the GameModeHandler, created when first asked for.
 */
final class GameModeHandlerHolder {

    private static final GameModeHandler handler = new GameModeHandler();

    private GameModeHandlerHolder() {
    }

    static GameModeHandler getHandler() {
        return handler;
    }
}
