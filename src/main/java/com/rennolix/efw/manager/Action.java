/*
 * Turns string-named UI actions into effects across the game. The constructor stores the source
 * object, an action name and an optional argument, and doAction maps the name through a static
 * table of integer codes to run one branch. Branches work through shared singletons (ScreenHolder,
 * LevelHolder, ImageHandler, SoundHandler, RecordHandler, AnimationHolder and the EMidlet
 * instance) to switch screens, load levels or menus, change settings and drive sound. Loading
 * branches reset the loading progress bar, raise the canvas loading flag and register an
 * image-load listener before level or menu loading starts. Score branches build colon-separated
 * payloads, encrypt them with encodeTea, append them to each configured score server URL and pass
 * the list to checkLinkAt, which works through it one index at a time via ServerTextConnection.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.connection.SmsSender;
import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.IFocusable;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.TextBox;
import com.rennolix.efw.util.Debug;
import com.rennolix.efw.util.StringEx;
import com.rennolix.efw.util.TEA;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

public class Action {

    /**
     * Maps each uppercase action name to the Integer that doAction switches on. Codes 15, 16 and
     * 18 are never assigned, so the values are sparse. A name missing from the table makes get
     * return null, and doAction then fails with a NullPointerException when it unboxes the code.
     */
    private static final Hashtable ACTION_CODES = new Hashtable();
    /**
     * The object that triggered the action. CHANGELANGUAGE and ADDSETTING test it as an
     * OptionButton and SETSOUND casts it to one. RESTARTGAME hands it on to the START action it
     * creates.
     */
    private Object target;
    /**
     * Lookup key into ACTION_CODES; it must match a table entry exactly, including case.
     */
    private String actionName;
    /**
     * Raw argument string. Most branches split it on "|" into positional fields, so "menu|sound"
     * gives a screen id followed by a child id. OPENMENU overwrites it with the main menu id when
     * it is null or empty, and the listener given this Action later sees the changed value.
     */
    String argument;

    static {
        ACTION_CODES.put("START", new Integer(0));
        ACTION_CODES.put("RESUME", new Integer(1));
        ACTION_CODES.put("OPENMENU", new Integer(2));
        ACTION_CODES.put("EXIT", new Integer(3));
        ACTION_CODES.put("SETCURRENTLEVEL", new Integer(4));
        ACTION_CODES.put("RESTARTLEVEL", new Integer(5));
        ACTION_CODES.put("RESTARTGAME", new Integer(6));
        ACTION_CODES.put("MOREGAMES", new Integer(7));
        ACTION_CODES.put("OPENURL", new Integer(8));
        ACTION_CODES.put("CHANGESCREENTO", new Integer(9));
        ACTION_CODES.put("SETLABELTEXT", new Integer(10));
        ACTION_CODES.put("SETANIMATIONENABLED", new Integer(11));
        ACTION_CODES.put("SETANIMATIONTIME", new Integer(12));
        ACTION_CODES.put("SUBMITSCORE", new Integer(13));
        ACTION_CODES.put("GETTOPSCORES", new Integer(14));
        ACTION_CODES.put("CHANGELANGUAGE", new Integer(17));
        ACTION_CODES.put("SETSOUND", new Integer(19));
        ACTION_CODES.put("PLAYSOUND", new Integer(20));
        ACTION_CODES.put("GETSOUNDSTATE", new Integer(21));
        ACTION_CODES.put("SETSCORETEXT", new Integer(22));
        ACTION_CODES.put("SETVOLUME", new Integer(23));
        ACTION_CODES.put("ADDSETTING", new Integer(24));
        ACTION_CODES.put("REMOVESETTING", new Integer(25));
        ACTION_CODES.put("GETSETTINGTO", new Integer(26));
        ACTION_CODES.put("GETCURRENTSCORE", new Integer(27));
        ACTION_CODES.put("ROUTEACTION", new Integer(28));
        ACTION_CODES.put("SETSELECTED", new Integer(29));
        ACTION_CODES.put("BUY", new Integer(30));
        ACTION_CODES.put("SHARE", new Integer(31));
        ACTION_CODES.put("RESETALLLEVELS", new Integer(32));
        ACTION_CODES.put("SETIMAGE", new Integer(33));
        ACTION_CODES.put("ONESHOTSCREEN", new Integer(34));
        ACTION_CODES.put("GETSELECTEDLANGUAGE", new Integer(35));
        ACTION_CODES.put("GETSCORE", new Integer(36));
    }

    /**
     * Only stores the three values; nothing runs until doAction is called.
     */
    public Action(Object source, String action, String argument) {
        target = source;
        actionName = action;
        this.argument = argument;
    }

    /**
     * Walks every Screen known to ScreenHolder and re-applies each direct child's stored text keys
     * with the flag set to true. SETLABELTEXT passes that same flag only for text that resolves to
     * a message, so the stored keys are looked up again in the active language. Only OptionButton,
     * Button and Label children are touched, and nested children are not visited.
     */
    public static void applyLanguageChangeToComponents() {
        Enumeration screenElements = ScreenHolder.getInstance().getScreens();
        while (screenElements.hasMoreElements()) {
            Object e = screenElements.nextElement();
            // The enumeration can also yield other objects; anything that is not a Screen is
            // skipped.
            if (e instanceof Screen) {
                Screen screen = (Screen) e;
                for (int i = 0; i < screen.getChildrenCount(); i++) {
                    Component component;
                    // An OptionButton gets both its value list and its caption re-set from keys. A
                    // Button with no text key is left unchanged, while a Label is always re-set.
                    if ((component = screen.getChild(i)) instanceof OptionButton) {
                        OptionButton child = (OptionButton) component;
                        child.setValues(child.getValuesKeys(), true);
                        child.setText(child.getPlainTextKey(), true);
                    } else if (component instanceof Button) {
                        Button child = (Button) component;
                        if (child.getTextKey() != null) {
                            child.setText(child.getTextKey(), true);
                        }
                    } else if (component instanceof Label) {
                        Label child = (Label) component;
                        child.setText(child.getTextKey(), true);
                    }
                }
            }
        }
    }

    /**
     * Unboxes the code for actionName and runs the matching case. Every code in the table has a
     * case. Most cases end in break, but ONESHOTSCREEN continues into GETSELECTEDLANGUAGE with the
     * same argument.
     */
    public void doAction() {
        switch (((Integer) ACTION_CODES.get(actionName)).intValue()) {
            // START resets the loading bar to 0, raises the loading flag and replaces the shared
            // Settings with a fresh instance whose cache is filled from the game's record store.
            case 0:
                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen(Constants.LOADING_SCREEN)).getChild(Constants.LOADING_SCREEN_PROGRESS_BAR)).setValue(0);
                EMidlet.getInstance().gameCanvas.loading = true;
                EMidlet.getInstance().settings = new Settings();
                Settings sets = EMidlet.getInstance().settings;
                // The store is opened only long enough to copy every key/value record into the
                // cache. inMemory is then set so the Settings object is marked as already holding
                // the stored data.
                RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                KeyValuePair[] pairs = RecordHandler.getInstance().getAllRecords();
                for (int i = 0; i < pairs.length; i++) {
                    KeyValuePair pair = pairs[i];
                    sets.cache.put(pair.getKey(), pair.getValue());
                }
                RecordHandler.getInstance().closeRecordStore();
                sets.inMemory = true;
                // All levels are loaded before level 0 is selected.
                LevelHolder.getInstance().loadAllLevels();


                // The listener is installed with ImageHandler before setCurrentLevel(0, true)
                // runs, so it is in place when that level is set up.
                AnimationStartListener listener = new AnimationStartListener(this);
                ImageHandler.getInstance().setListener(listener);
                LevelHolder.getInstance().setCurrentLevel(0, true);
                break;
            case 1:
                EMidlet.getInstance().resume();
                EMidlet.getInstance().gameState.setPaused(false);
                break;
            // OPENMENU falls back to the main menu screen id when no screen id is given. The
            // resolved id stays in argument for the ScreenRestoreListener that receives this
            // Action.
            case 2:
                if (argument == null || argument.equals("")) {
                    argument = Constants.MAIN_MENU_SCREEN;
                }
                // The canvas is held paused while images, the loading bar and animations are torn
                // down, and it is unpaused only after its state has been switched to MENU.
                EMidlet.getInstance().gameCanvas.paused = true;
                EMidlet.getInstance().gameState.setPaused(true);

                ImageHandler.getInstance().clear();

                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen(Constants.LOADING_SCREEN)).getChild(Constants.LOADING_SCREEN_PROGRESS_BAR)).setValue(0);
                EMidlet.getInstance().gameCanvas.loading = true;

                AnimationHolder.getInstance().removeAllAnimations();
                // Running animations are removed and suspended ones are restored before the menu
                // is shown.
                AnimationHolder.getInstance().restoreSuspended();

                EMidlet.getInstance().gameCanvas.state = GameView.MENU;
                EMidlet.getInstance().gameCanvas.paused = false;


                // The running game is shut down and a 50 ms pause follows. An interruption during
                // the sleep is only printed, and the menu load goes on.
                EMidlet.getInstance().shutdownGame();

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Sound is cleared and reloaded from the configured paths so the menu starts with
                // a fresh sound set.
                SoundHandler.getInstance().clear();
                SoundHandler.getInstance().load(XmlConfigLoader.getSoundPaths());

                // The restore listener is registered before load is called, so it is already set
                // when loading of the menu images begins.
                ScreenRestoreListener rest = new ScreenRestoreListener(this);
                ImageHandler.getInstance().setListener(rest);
                ImageHandler.getInstance().load(XmlConfigLoader.getMenuImages());

                break;
            // EXIT releases sound first, then runs destroyApp(true) and notifyDestroyed, the
            // MIDlet sequence for leaving the application.
            case 3:
                SoundHandler.getInstance().clear();
                EMidlet.getInstance().destroyApp(true);
                EMidlet.getInstance().notifyDestroyed();
                break;
            // SETCURRENTLEVEL takes "next" to advance one level, or a decimal index, so "3" calls
            // setCurrentLevel(3, false). A non-numeric argument throws NumberFormatException. The
            // game state stays paused until the ResumeOnLoadListener acts.
            case 4:
                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen(Constants.LOADING_SCREEN)).getChild(Constants.LOADING_SCREEN_PROGRESS_BAR)).setValue(0);
                EMidlet.getInstance().gameCanvas.loading = true;
                EMidlet.getInstance().gameCanvas.state = GameView.MENU;
                EMidlet.getInstance().gameCanvas.paused = false;
                EMidlet.getInstance().gameState.setPaused(true);

                ResumeOnLoadListener listener6 = new ResumeOnLoadListener(this);
                ImageHandler.getInstance().setListener(listener6);
                // The argument must not be null here, because equals is called on it directly.
                if (argument.equals("next")) {
                    LevelHolder.getInstance().nextLevel();
                } else {
                    LevelHolder.getInstance().setCurrentLevel(Integer.parseInt(argument), false);
                }
                break;
            // RESTARTLEVEL does the same preparation as SETCURRENTLEVEL and then selects the
            // current level index again, which sets that level up afresh.
            case 5:
                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen(Constants.LOADING_SCREEN)).getChild(Constants.LOADING_SCREEN_PROGRESS_BAR)).setValue(0);
                EMidlet.getInstance().gameCanvas.loading = true;
                EMidlet.getInstance().gameCanvas.state = GameView.MENU;
                EMidlet.getInstance().gameCanvas.paused = false;
                EMidlet.getInstance().gameState.setPaused(true);

                ResumeOnLoadListener listener7 = new ResumeOnLoadListener(this);
                ImageHandler.getInstance().setListener(listener7);
                LevelHolder.getInstance().setCurrentLevel(LevelHolder.getInstance().getCurrentLevel(), false);
                break;
            // RESTARTGAME shuts the game down, waits 50 ms, then runs a new START action with the
            // same target and a null argument. This repeats the full settings reload and level
            // load.
            case 6:
                EMidlet.getInstance().shutdownGame();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Action start = new Action(target, "START", null);
                start.doAction();
                break;
            // MOREGAMES does nothing when it is disabled in the properties. Otherwise it appends
            // query parameters to the configured base URL, with userId used for vj, id and gameid,
            // and vg taking gameVersion.
            case 7:
                if (!EMidlet.getInstance().getProperties().isMoreGamesEnabled()) {
                    break;
                }
                try {
                    String url = new StringBuffer(EMidlet.getInstance().
                            getProperties().getMoreGamesBase()).append("&vj=").append(
                            EMidlet.getInstance().userId).append("&vg=").
                            append(EMidlet.getInstance().gameVersion).append("&id=").
                            append(EMidlet.getInstance().userId).append("&gameid=").
                            append(EMidlet.getInstance().userId).append("&p=").
                            append(EMidlet.getInstance().getProperties().
                            getPartnerId()).append("&u=").append(EMidlet.getInstance().
                            getProperties().getUserId()).append("&producer=").
                            append(EMidlet.getInstance().getProperties().
                            getProducer()).toString();
                    // The URL is logged only when platformRequest returns normally. The
                    // application is destroyed whether or not the request threw.
                    EMidlet.getInstance().platformRequest(url);
                    Debug.log(new StringBuffer().append("More Games: ").
                            append(url).toString());
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                EMidlet.getInstance().destroyApp(true);
                EMidlet.getInstance().notifyDestroyed();

                break;
            // OPENURL treats the argument as the URL. The application closes only if
            // platformRequest returns. On ConnectionNotFoundException the trace is printed and the
            // application keeps running.
            case 8:
                try {
                    EMidlet.getInstance().platformRequest(argument);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // CHANGESCREENTO takes a screen id. The activation screen is built on demand before it
            // becomes active, and any other id is activated directly.
            case 9:
                if (argument.equals(Constants.ACTIVATION_SCREEN)) {
                    ActivationScreens.createActivationScreen();
                }
                ScreenHolder.getInstance().setActiveScreenId(argument);
                break;
            // SETLABELTEXT takes "screenId|labelId|text". The flag is true only when
            // getMessage(text) is not "???". If "bestScore" resolves to a message,
            // setText("bestScore", true) stores it as a key. A literal such as "Hello" that yields
            // "???" is set with false. A missing screen or label is ignored.
            case 10:
                String[] param = StringEx.split(argument, "|");
                Screen screen;
                if ((screen = (Screen) ScreenHolder.getInstance().getScreen(param[0])) != null) {
                    Label label;
                    if ((label = (Label) screen.getChild(param[1])) != null) {
                        label.setText(param[2], !LocalizationSupport.getMessage(param[2]).equals("???"));
                    }
                }
                break;
            // SETANIMATIONENABLED takes "animationId|flag". Only the exact string "true" enables;
            // any other flag disables. An unknown animation id is ignored.
            case 11:
                String[] params;
                params = StringEx.split(argument, "|");
                Animation anim;
                if ((anim = AnimationHolder.getInstance().getAnimation(params[0])) != null) {
                    anim.setEnabled(params[1].equals("true"));
                }
                break;
            // SETANIMATIONTIME parses the argument as an int and passes it to animate; a
            // non-numeric value throws NumberFormatException.
            case 12:
                AnimationHolder.getInstance().animate(Integer.parseInt(argument));
                break;
            // SUBMITSCORE has two forms. With three fields, "screen|textBox|label", the result
            // label is on the input screen. With four fields,
            // "inputScreen|textBox|loadingScreen|label", it is on another screen. Any other field
            // count does nothing.
            case 13:
                String[] links;
                links = EMidlet.getInstance().getProperties().getScoreServers();
                String[] p;

                p = StringEx.split(argument, "|");
                if (p.length == 3) {
                    screen = (Screen) ScreenHolder.getInstance().getScreen(p[0]);
                    TextBox textBox;
                    // A missing screen or text box, or a name that is blank after trimming, ends
                    // the action before anything is saved or sent.
                    if ((screen == null) || (textBox = (TextBox) screen.getChild(p[1])) == null || textBox.getText().trim().equals("")) {
                        break;
                    }
                    String submitScoreParams;

                    // The payload has nine colon-separated fields: userId, "10", the entered name,
                    // the best total score, "0", appVersion, "1", "1", "0". For user u1, name Ann,
                    // score 250 and appVersion 1.0 it gives "u1:10:Ann:250:0:1.0:1:1:0". A name
                    // that contains ":" adds fields.
                    submitScoreParams = new StringBuffer().append(
                            EMidlet.getInstance().userId).append(":").append(
                            "10").append(":").append(
                            textBox.getText()).append(":").append(
                            LevelHolder.getInstance().getBestTotalScore()).append(":").append(
                            "0").append(":").append(EMidlet.getInstance().appVersion).append(":").append(
                            "1").append(":").append("1").append(":").append(
                            "0").toString();
                    KeyValuePair highScore = new KeyValuePair( // read before the store opens: reading it may close it
                            "HighScore", new StringBuffer().append(textBox.getText()).append(":").append(
                            LevelHolder.getInstance().getBestTotalScore()).toString());
                    // A local "HighScore" record holding "name:score" is written before any
                    // network request. GETTOPSCORES reads it back.
                    RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                    RecordHandler.getInstance().saveRecord(highScore);
                    RecordHandler.getInstance().closeRecordStore();
                    String[] finalLinks;

                    // Builds one URL per configured server: base + "submit_new.jsp?en=" + the
                    // encrypted payload. Encryption is repeated for each server on the same input.
                    finalLinks = new String[links.length];
                    for (int i = 0; i < links.length; i++) {
                        finalLinks[i] = new StringBuffer().append(links[i]).append("submit_new.jsp?en=").append(
                                encodeTea(submitScoreParams)).toString();
                    }
                    // The chain starts at index 0 and reports under action code 13. The child
                    // named by the third field must be a Label, or the cast throws
                    // ClassCastException.
                    checkLinkAt(finalLinks, 0, (Label) screen.getChild(p[2]), 13);
                }
                // The four-field form runs the same checks, save and upload, but also requires the
                // loading screen to exist.
                if (p.length == 4) {
                    Screen inputScreen;

                    inputScreen = (Screen) ScreenHolder.getInstance().getScreen(p[0]);
                    Screen loadingScreen;
                    loadingScreen = (Screen) ScreenHolder.getInstance().getScreen(p[2]);

                    TextBox textBox;
                    if ((inputScreen == null) || (loadingScreen == null) || (textBox = (TextBox) inputScreen.getChild(p[1])) == null || textBox.getText().trim().equals("")) {
                        break;
                    }
                    String submitScoreParams;

                    submitScoreParams = new StringBuffer().append(
                            EMidlet.getInstance().userId).append(":").append(
                            "10").append(":").append(
                            textBox.getText()).append(":").append(
                            LevelHolder.getInstance().getBestTotalScore()).append(":").append(
                            "0").append(":").append(EMidlet.getInstance().appVersion).append(":").append(
                            "1").append(":").append("1").append(":").append(
                            "0").toString();
                    KeyValuePair highScore = new KeyValuePair( // read before the store opens: reading it may close it
                            "HighScore", new StringBuffer().append(textBox.getText()).append(":").append(
                            LevelHolder.getInstance().getBestTotalScore()).toString());
                    RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                    RecordHandler.getInstance().saveRecord(highScore);
                    RecordHandler.getInstance().closeRecordStore();
                    String[] finalLinks;
                    finalLinks = new String[links.length];
                    for (int i = 0; i < links.length; i++) {
                        finalLinks[i] = new StringBuffer().append(links[i]).append("submit_new.jsp?en=").append(
                                encodeTea(submitScoreParams)).toString();
                    }
                    // Here the label comes from the loading screen named in the third field, not
                    // from the input screen.
                    checkLinkAt(finalLinks, 0, (Label) loadingScreen.getChild(p[3]), 13);

                }
                break;
            // GETTOPSCORES takes "screenId|labelId" and ends early when the screen is missing.
            case 14:
                links = EMidlet.getInstance().getProperties().getScoreServers();
                String getTopScoresParams;


                p = StringEx.split(argument, "|");
                //send high score
                if ((screen = (Screen) ScreenHolder.getInstance().getScreen(p[0])) == null) {
                    break;
                }

                // Reads the locally saved "name:score" record. When it is absent, "noname" and "0"
                // are used instead.
                RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                KeyValuePair pair = RecordHandler.getInstance().getRecord("HighScore");
                RecordHandler.getInstance().closeRecordStore();

                String[] pp;

                pp = new String[2];
                if (pair != null) {
                    pp = StringEx.split(pair.getValue(), ":");
                } else {
                    pp[0] = "noname";
                    pp[1] = "0";
                }

                // The payload is userId:10:score:name, with the score before the name, the reverse
                // of the stored record. A record "Ann:250" for user u1 gives "u1:10:250:Ann".
                getTopScoresParams = new StringBuffer().append(
                        EMidlet.getInstance().userId).append(":").append(
                        "10").append(":").append(
                        pp[1]).append(":").append(pp[0]).toString();
                String[] finalLinks;

                // Each server URL ends in "topScore.jsp?high=" followed by the encrypted payload,
                // and the chain reports under action code 14.
                finalLinks = new String[links.length];
                for (int i = 0; i < links.length; i++) {
                    finalLinks[i] = new StringBuffer().append(links[i]).append("topScore.jsp?high=").append(
                            encodeTea(getTopScoresParams)).toString();
                }
                checkLinkAt(finalLinks, 0, (Label) screen.getChild(p[1]), 14);
                break;
            // CHANGELANGUAGE reads the argument as pairs "writerType|bundle", one pair per option
            // value. The selected index i picks ps[2i] and ps[2i+1], so with "string|en|hex|ru"
            // and index 1 the writer becomes HEX and the bundle "ru". An unrecognised writer type
            // leaves the writer unchanged.
            case 17:
                String[] ps = StringEx.split(argument, "|");
                if (target instanceof OptionButton) {
                    OptionButton optButton = (OptionButton) target;
                    int selectedValueIndex = optButton.getSelectedValueIndex();
                    String charType = ps[selectedValueIndex * 2];
                    if (charType.equals("hex")) {
                        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_HEX);
                    } else if (charType.equals("wex")) {
                        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_WEX);
                    } else if (charType.equals("string")) {
                        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
                    }
                    LocalizationSupport.messagesBundle = ps[selectedValueIndex * 2 + 1];
                    // The option's displayed value at the selected index becomes the language text
                    // that GETSELECTEDLANGUAGE later matches.
                    LocalizationSupport.setLanguageText(optButton.getValues()[selectedValueIndex]);
                }
                // These steps run even when the target is not an OptionButton. The current bundle
                // is saved under "lang" through a new Settings object, localization is
                // re-initialised, and every screen's text is refreshed.
                Settings settings = new Settings();
                settings.add(new KeyValuePair("lang", LocalizationSupport.messagesBundle));
                LocalizationSupport.initLocalizationSupport();
                applyLanguageChangeToComponents();
                break;
            // SETSOUND gives priority to a non-empty argument: "true" enables sound and any other
            // value disables it. Otherwise the target must be an OptionButton, and a selected
            // value key containing "on", such as "sound_on", enables sound.
            case 19:
                if (argument != null && !argument.equals("")) {
                    SoundHandler.getInstance().setEnabled(argument.equals("true"));
                    break;
                }
                OptionButton optButton = (OptionButton) target;
                String selected = optButton.getValuesKeys()[optButton.getSelectedValueIndex()];
                boolean enabled = selected.indexOf("on") >= 0;
                SoundHandler.getInstance().setEnabled(enabled);
                break;
            // PLAYSOUND starts the named sound only when nothing is playing, so a request made
            // during playback is dropped.
            case 20:
                if (!SoundHandler.getInstance().isPlaying()) {
                    SoundHandler.getInstance().play(argument);
                }
                break;
            // GETSOUNDSTATE takes "screen|option". When sound is playing, it selects the first
            // value whose lowercase text contains "on". When sound is not playing, the loop never
            // selects anything and the current choice is kept.
            case 21:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    optButton = (OptionButton) screen.getChild(params[1]);
                    if (optButton != null) {
                        for (int i = 0; i < optButton.getValues().length; i++) {
                            if ((SoundHandler.getInstance().isPlaying()) && (optButton.getValues()[i].toLowerCase().indexOf("on") != -1)) {
                                optButton.setSelectedValueIndex(i);
                                break;
                            }
                        }
                    }
                }
                break;
            // SETSCORETEXT sets the label to the localized "bestScore" message followed by the
            // best total score, so a message "Best: " and a score of 250 give "Best: 250". The
            // flag is false, so the composed text is shown as it is rather than looked up.
            case 22:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label label;

                    label = (Label) screen.getChild(params[1]);

                    String score;
                    score = new StringBuffer().append(LocalizationSupport.getMessage("bestScore")).append(LevelHolder.getInstance().getBestTotalScore()).toString();
                    if (label != null) {
                        label.setText(score, false);
                    }

                }
                break;
            // SETVOLUME takes "screen|option" and maps the selected index to a volume: 0 gives 50,
            // 1 gives 100, and any other index gives 33.
            case 23:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    optButton = (OptionButton) screen.getChild(params[1]);
                    if (optButton != null) {
                        if (optButton.getSelectedValueIndex() == 0) {
                            SoundHandler.getInstance().setVolume(50);
                        } else if (optButton.getSelectedValueIndex() == 1) {
                            SoundHandler.getInstance().setVolume(100);
                        } else {
                            SoundHandler.getInstance().setVolume(33);
                        }
                    }
                }
                break;
            // ADDSETTING stores the option's id with its selected index as a string when the
            // target is an OptionButton, so id "difficulty" at index 2 stores ("difficulty", "2").
            // Otherwise it stores the "key|value" argument. Both write to the shared Settings that
            // START creates.
            case 24:
                if (target instanceof OptionButton) {
                    OptionButton option = (OptionButton) target;
                    EMidlet.getInstance().settings.add(new KeyValuePair(option.getId(), String.valueOf(option.getSelectedValueIndex())));
                } else {
                    params = StringEx.split(argument, "|");
                    EMidlet.getInstance().settings.add(new KeyValuePair(params[0], params[1]));
                }
                break;
            // REMOVESETTING treats the whole argument as the key to remove.
            case 25:
                EMidlet.getInstance().settings.remove(argument);
                break;
            // GETSETTINGTO takes "screen|option". It reverses ADDSETTING by parsing the string
            // stored under the option's id back into a selected index.
            case 26:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    optButton = (OptionButton) screen.getChild(params[1]);
                    if (optButton != null) {
                        optButton.setSelectedValueIndex(Integer.parseInt(EMidlet.getInstance().settings.get(optButton.getId())));
                    }
                }
                break;
            // GETCURRENTSCORE shows the bare current total score, with no message prefix.
            case 27:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label label;

                    label = (Label) screen.getChild(params[1]);

                    if (label != null) {
                        String score;
                        score = String.valueOf(LevelHolder.getInstance().getCurrentTotalScore());
                        label.setText(score, false);
                    }
                }
                break;
            // ROUTEACTION takes six fields:
            // "screen|button|event|actionName|buttonText|actionArgument". It sets the button text
            // as a key and registers a new Action with the button as its target.
            // "game|next|action_performed|SETCURRENTLEVEL|nextText|next" adds Action(button,
            // "SETCURRENTLEVEL", "next") under event type 1.
            case 28:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Button button = (Button) screen.getChild(params[1]);
                    if (button != null) {
                        button.setText(params[4], true);
                        // Event names map to types 1 to 6 in the order tested. An unrecognised
                        // name leaves the type at 0.
                        int eventType = 0;
                        if (params[2].equals("action_performed")) {
                            eventType = 1;
                        } else if (params[2].equals("on_selected")) {
                            eventType = 2;
                        } else if (params[2].equals("on_deselected")) {
                            eventType = 3;
                        } else if (params[2].equals("on_value_change")) {
                            eventType = 4;
                        } else if (params[2].equals("on_shown")) {
                            eventType = 5;
                        } else if (params[2].equals("on_close")) {
                            eventType = 6;
                        }
                        Action action = new Action(button, params[3], params[5]);
                        button.getActionListener().addAction(eventType, action);
                    }
                }
                break;
            // SETSELECTED takes "screen|component". Every focusable child is deselected first, so
            // at most the named one ends up selected.
            case 29:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen == null) {
                    break;
                }
                int count = screen.getChildrenCount();
                for (int i = 0; i < count; i++) {
                    Component component = screen.getChild(i);
                    if ((component != null) && ((component instanceof IFocusable))) {
                        ((IFocusable) component).setSelected(false);
                    }
                }
                Component component = screen.getChild(params[1]);
                if (component == null) {
                    break;
                }
                // The screen's selected index is set to the position of the child equal to the
                // chosen component. If the component still reports itself unselected, selectNext
                // moves the selection on. A non-focusable or missing component leaves every child
                // deselected.
                if ((component instanceof IFocusable)) {
                    IFocusable focusable = (IFocusable) component;
                    focusable.setSelected(true);
                    for (int i = 0; i < count; i++) {
                        Component c = screen.getChild(i);
                        if ((c != null) && (c.equals(component))) {
                            screen.setSelectedIndex(i);
                        }
                    }
                    if (!focusable.isSelected()) {
                        screen.selectNext();
                    }
                }
                break;
            // BUY does nothing unless both a buy message and a phone number are configured. The
            // SMS is sent with the configured try count, and the result goes to an
            // SmsResultListener that holds this Action.
            case 30:
                if (EMidlet.getInstance().getProperties().getBuyMessage() == null) {
                    break;
                }
                if (EMidlet.getInstance().getProperties().getBuyPhone() == null) {
                    break;
                }
                SmsSender sender = new SmsSender();
                sender.setListener(new SmsResultListener(this));
                sender.send(EMidlet.getInstance().getProperties().getBuyMessage(), EMidlet.getInstance().getProperties().getBuyPhone(), EMidlet.getInstance().getProperties().getBuyTryCount());
                break;
            // SHARE appends the argument as the s parameter and the userId as id. The application
            // closes only after a request that does not throw ConnectionNotFoundException.
            case 31:
                try {
                    StringBuffer url = new StringBuffer("http://share.example/social.jsp?s=").append(argument).append("&id=").append(EMidlet.getInstance().userId);
                    EMidlet.getInstance().platformRequest(url.toString());
                    Debug.log(new StringBuffer().append("Social: ").append(url).toString());
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // RESETALLLEVELS passes the work straight to LevelHolder.
            case 32:
                LevelHolder.getInstance().resetAllLevels();
                break;
            case 33:
                throw new RuntimeException("Not Implemented Yet.");
            // ONESHOTSCREEN takes the first field as a settings key. When the key already holds
            // "true", it switches to the screen named in the second field. Otherwise it stores
            // "true", so the switch happens on the second and later runs, not the first.
            case 34:
                params = StringEx.split(argument, "|");
                Settings settings1 = new Settings();
                String value = (String) settings1.get(params[0]);
                if ("true".equals(value)) {
                    Action action2 = new Action(this, "CHANGESCREENTO", params[1]);
                    action2.doAction();
                } else {
                    settings1.add(new KeyValuePair(params[0], "true"));
                }
                // falls through to the selected-language lookup
            case 35:
                // GETSELECTEDLANGUAGE re-splits the argument and treats its first two fields as a
                // screen id and an option-button id. It selects the first value equal to the
                // current language text, and leaves the choice unchanged when none matches. After
                // ONESHOTSCREEN the same two fields are read in this way.
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if ((screen != null) && ((optButton = (OptionButton) screen.getChild(params[1])) != null)) {
                    String currentLang = LocalizationSupport.getLanguageText();
                    for (int i = 0; i < optButton.getValues().length; i++) {
                        if (optButton.getValues()[i].equals(currentLang)) {
                            optButton.setSelectedValueIndex(i);
                            break;
                        }
                    }
                }
                break;
            // GETSCORE sets the label to the localized "yourscore" message followed by the current
            // total score. The text is built even when the label is missing.
            case 36:
                params = StringEx.split(argument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label label = (Label) screen.getChild(params[1]);
                    String res = new StringBuffer().append(LocalizationSupport.getMessage("yourscore")).append(LevelHolder.getInstance().getCurrentTotalScore()).toString();
                    if (label != null) {
                        label.setText(res, false);
                    }
                }
        }
    }

    /**
     * Replaces null or empty input with "NA", then TEA-encrypts the string's default-charset bytes
     * under a key built from a literal string. Each resulting byte is written in signed decimal,
     * separated by ":", so the bytes {12, -3, 100} become "12:-3:100". The output can hold minus
     * signs because Java bytes are signed.
     */
    private static String encodeTea(String text) {
        if (text == null || text.equals("")) {
            text = "NA";
        }
        TEA tea = new TEA("TEA_KEY_PLACEHOLDER".getBytes());
        byte[] temp = tea.encrypt(text.getBytes());
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < temp.length; i++) {
            buffer.append(temp[i]);
            if (i != temp.length - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    /**
     * Tries one server link at a time. An index past the end returns at once, which is how the
     * chain stops. ServerTextConnection receives the whole array, the current index, the label and
     * the action code, which is enough to call checkLinkAt again with a later index. The link is
     * logged after the request has been started.
     */
    private void checkLinkAt(String[] links, int index, Label label, int action) {
        if (index >= links.length) {
            return;
        }
        ServerTextConnection textConnection = new ServerTextConnection(this, links, index, label, action);
        textConnection.askRemoteText(links[index]);
        Debug.log(new StringBuffer().append("Link Checker: ").append(links[index]).toString());
    }

    /**
     * Static bridge that takes the Action as its owner, so package code holding an Action can
     * continue the private link chain at any index.
     */
    static void checkLinkAt(Action owner, String[] links, int index, Label label, int action) {
        owner.checkLinkAt(links, index, label, action);
    }
}
