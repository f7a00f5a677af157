package com.rennolix.efw.manager;

import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.ui.ScreenHolder;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Base MIDlet of a game. It loads the xml configuration, creates the game view
 * and its loop, and persists the settings cache on shutdown. Any developed game
 * should extend this class.
 * 
 */
public abstract class EMidlet extends MIDlet {
    
    /**
     * Set in startApp; null before the first start.
     */
    private static EMidlet instance;
    
    private Properties properties;
    private String gameRecName;
        
    //Canvas and canvas threads
    GameView gameCanvas;
    GameLoop gameState;
    
    EGameCanvas userCanvas;
    
    Settings settings;
    
    /**
     * integer value related to the user id.
     */
    int userId;
    
    String appVersion;
    
    String gameVersion;
    
    /**
     * Initializes the properties and configuration, creates and starts the
     * game view, loads the menu and level xmls and applies the saved language.
     * The game record name is built from the user id.
     * 
     */
    public final void startApp() 
    {
    	if (this.gameCanvas != null) { // resumed by the host: the view and the game go on
    		this.gameCanvas.paused = false;
    		return;
    	}
    	// Set before any other setup, so getInstance returns this midlet while configuration is
    	// loaded and the view is created.
    	instance = this;
    	/*
    	 * Initialize game properties
    	 */
    	properties = new Properties(this);
    	
    	/*
    	 * Load configuration parameters and xml for game constants
    	 */
    	XmlConfigLoader cfgParser = new XmlConfigLoader();        
        
        try {        	
            cfgParser.loadConfig(this);
            // Built from userId after loadConfig. If loadConfig throws, gameRecName stays null.
            gameRecName = new StringBuffer("JB").append(this.userId).toString();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
        	// A NullPointerException here is taken to mean config.xml is missing under /res.
        	System.out.println("******CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY******");
        	npe.printStackTrace();
        }
        
        /*
         * create game view 
         */
        this.gameCanvas = new GameView(this);
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        
        /*
         * start game loop
         */
        (new Thread(this.gameCanvas)).start();
        KeyCodeAdapter.getInstance().setCanvas(this.gameCanvas);
        
        /*
         * parse game menu and level xmls
         */
        try {        
            cfgParser.loadMenuXml();
            cfgParser.loadLevels();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
 		
 		/*
 		 * setup game language properties
 		 */ 	 		 		 
 		if(new Settings().get("lang") != null){
 			LocalizationSupport.messagesBundle = new Settings().get("lang");
 			LocalizationSupport.initLocalizationSupport();
 			Action.applyLanguageChangeToComponents();
 		}
 		
    }

    public abstract void start();
    
    public abstract void destroy();
    
    public abstract void pause();
    
    public abstract void resume();
    
    /**
     * Pause the current controller. This method comes from the MIDlet which
     * means application state is changed.
     * 
     */
    public final void pauseApp() 
    {
    	if (this.gameState != null) // no game loop before START and after OPENMENU
    		this.gameState.setPaused(true);
    	this.gameCanvas.paused = true;
    	this.pause();
    }

    /**
     * destroy the entire game. The game is shut down whatever the
     * unconditional param is.
     * 
     * @param unconditional
     *            for shutting down the game.
     */
    public final void destroyApp(boolean unconditional) {
        shutdownGame();
    }

    public static EMidlet getInstance() {
    	return instance;
    }
    
    public String getGameRecName() {
    	return gameRecName;
    }
    
    /**
     * Pause the game: set the pause view and the paused state of the game loop.
     * 
     * @param paused boolean pause value
     */
    public void pauseGame(boolean paused) 
    {
        // The pause screen is made active whatever the argument is, and gameState must exist here.
        ScreenHolder.getInstance().setActiveScreenId(Constants.PAUSE_SCREEN);
        this.gameState.setPaused(paused);
    }
   

    /**
     * @return boolean value of game controller <code>Pause</code> condition
     */
    public final boolean isGamePaused() {
        // With no game loop, the game counts as paused.
        return gameState != null ? gameState.isPaused() : true;
    }
      
    public Settings getSettings() {
    	return this.settings;
	}
    
    public Properties getProperties() {
    	return this.properties;
	}
    
    

	public EGameCanvas getUserCanvas() 
	{
		return userCanvas;
	}

	 
	public void setUserCanvas(EGameCanvas userCanvas) 
	{
		this.userCanvas = userCanvas;
	}

	/**	
	 *	Game state is paused and stopped, the game is destroyed	
	 *	<br>cached settings are persisted to the record store		
	 *	<br>Game state is nullified		
	 */
    final void shutdownGame() 
    {
		// Without a game loop nothing is persisted; only gameState is cleared.
		if(gameState != null){
			
	    	// The loop is paused and stopped before destroy(), so it no longer drives the game
	    	// during teardown.
	    	gameState.setPaused(true);
	    	
	    	/*
	    	 * stop thread
	    	 */
			gameState.stop();
			
			this.destroy();
			
			/*
			 * persist settings cache to storage
			 */
			Settings temp = this.settings;
			
			// Writes only when the cache holds entries. Each entry becomes a key|value record and
			// overwrites a stored record with the same key.
			if(temp.cache.size() > 0){
				RecordHandler.getInstance().openRecordStore(getInstance().getGameRecName());				
				KeyValuePair[] values = new KeyValuePair[temp.cache.size()];		   
			   
				int count = 0;
				Enumeration keys = temp.cache.keys();
				while (keys.hasMoreElements()) {		   
					// Cache keys and values are cast to String; any other type throws
					// ClassCastException.
					String key = (String)keys.nextElement();					
					values[count] = new KeyValuePair(key, (String)temp.cache.get(key));
					count++;
				}
				
				RecordHandler.getInstance().saveRecords(values);
				// After the flush the cache is empty and marked as not in memory.
				temp.cache.clear();
				
				RecordHandler.getInstance().closeRecordStore();
				
				temp.inMemory = false;
			}   
			
		}

		// Cleared in every case, so a second shutdown does nothing.
		this.gameState = null;
    }
 
}
