/*
 * Builds the framework's runtime objects from XML resources with one KXmlParser pull parser per
 * file. loadConfig reads /res/config.xml for app settings, screen sizes, the menu and game XML
 * paths and the bitmap fonts. loadMenuXml then reads the menu XML's image, sound and video lists
 * and starts resource loading, and loadLevels reads level definitions from the game XML.
 * parseScreens builds screens and dispatches each widget element to its own parser. All helpers
 * share one parser cursor, so each must consume exactly the tags of its own element for the next
 * helper to start in the right place. loadConfig must run before the other two loaders because it
 * supplies their paths, and loadLevels appends the pause images that loadMenuXml collects.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.controller.VideoHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.game.Level;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.text.EFont;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.AdPanel;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.ShareButton;
import com.rennolix.efw.ui.TextBox;
import com.rennolix.efw.ui.VideoScreen;
import com.rennolix.efw.util.Ellipse;
import com.rennolix.efw.util.StringEx;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class reads config.xml and instantiate all needed resources
 *
 */

final class XmlConfigLoader {
    /**
     * Set by loadConfig from menu_xml_path and opened by loadMenuXml as a class-path resource;
     * null until loadConfig has read that element.
     */
    private String menuXmlPath;
    /**
     * Set by loadConfig from game_xml_path; loadLevels opens it, so loadConfig must run first.
     */
    private String gameXmlPath;
    /**
     * Also copied into LocalizationSupport.messagesBundle when loadConfig reads
     * default_language_path.
     */
    private String defaultLanguagePath;
    /**
     * Static, so getMenuImages can return it without an instance. parseImageLists fills it with
     * the listed paths followed by four fixed resource paths; it is null until then.
     */
    private static String[] menuImages;
    /**
     * Filled by parseImageLists from pause_images and combined with every level's image list in
     * loadLevels.
     */
    private String[] pauseImages;
    /**
     * Filled by parseVideos and handed to VideoHandler.load in loadMenuXml.
     */
    private String[] videoPaths;
    /**
     * Static like menuImages; filled by parseSounds and exposed through getSoundPaths. It is
     * separate from the local soundPaths array in loadLevels.
     */
    private static String[] soundPaths;

    /**
     * Sets no state; every field stays null until the load methods run.
     */
    public XmlConfigLoader() {
    }

    /**
     * Reads the menu XML named by menuXmlPath in a fixed section order: image lists, then sounds,
     * then videos. Each section helper ends on the start tag of the next section. Any exception,
     * including a missing resource or malformed XML, is caught and printed, so the method returns
     * normally and the remaining steps of the block are skipped.
     */
    public final void loadMenuXml() {
        try {
            KXmlParser parser = new KXmlParser();
            // getResourceAsStream returns null for a missing path, and the InputStreamReader
            // constructor then throws NullPointerException, which the catch below absorbs.
            InputStreamReader inputStreamReader = new InputStreamReader(this.
                    getClass()
                    .
                    getResourceAsStream(menuXmlPath));
            parser.setInput(inputStreamReader);
            // /////// GET DEFAULT XML ATTRIBUTES ///////////

            parser.nextTag(); // <efw>?

            // The listener gets this loader and the live parser before the sections are read, so
            // it shares the same cursor and sees whatever position the parser holds when it uses
            // it.
            DemoIntroLoadListener demoIntroLoadListener = new
                    DemoIntroLoadListener(this, parser);
            // Moves onto the first child of the root, the section start tag that parseImageLists
            // expects to be sitting on.
            parser.nextTag();
            // Order matters: each of these three consumes its whole section and calls nextTag once
            // more, ending on the start tag of the section after it.
            parseImageLists(parser);
            parseSounds(parser);
            parseVideos(parser);
            // The listener is registered before ImageHandler.load starts, and sounds and videos
            // are queued before the images.
            ImageHandler.getInstance().setListener(demoIntroLoadListener);
            // Uses the static arrays just filled by parseSounds and parseImageLists, read through
            // their getters.
            SoundHandler.getInstance().load(XmlConfigLoader.getSoundPaths());
            VideoHandler.getInstance().load(videoPaths);
            ImageHandler.getInstance().load(XmlConfigLoader.getMenuImages());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entered on an animations start tag, whose first attribute is a world time limit (empty means
     * none). It walks the tags one at a time and gathers attributes and child values into locals
     * while inside an animation element. The Animation is built and added to AnimationHolder when
     * that animation's end tag arrives, and the walk ends at the matching animations end tag. If
     * the current tag is not named animations, nothing is consumed.
     */
    private void parseAnimations(Screen screen, KXmlParser parser) throws
            IOException, XmlPullParserException {
        //Animation attributes
        String id = null;
        String frameStartTime = null;
        String[] frames = null;

        String param1 = null; // component
        String param2 = null; // sprite selector

        // Action of the animation
        String actionName = null;
        String actionParam = null;

        //Interval
        int[] intervals = new int[2];
        // Additional Options
        int loopCount = 0;
        // Zero means "not given": loopCount, loopDelay and repeatMode are applied only when
        // non-zero, so an explicit 0 in the XML has the same effect as leaving the element out.
        int loopDelay = 0;
        int repeatMode = 0;

        // Options
        int attCount = 0;
        // Read once from the animations tag and pushed to AnimationHolder with each animation
        // built while it is non-zero.
        int timeLimit = 0;

        if (parser.getName().equals("animations")) {
            // Attribute 0 is taken by position, not by name; an empty string keeps the time limit
            // at 0.
            if (!parser.getAttributeValue(0).equals("")) {
                timeLimit = Integer.parseInt(parser.getAttributeValue(0));
            }
            while (true) {
                if (parser.nextTag() == XmlPullParser.END_DOCUMENT) break;

                String tag = parser.getName();

                // Both tag name and event type are checked because the same name arrives as a
                // start and as an end tag. End tags of other names, such as </anim_param> or
                // </interval>, fall through every branch and are ignored.
                if ((tag.equals("animations")) &&
                        (parser.getEventType() == XmlPullParser.END_TAG)) {
                    break;
                } else if ((tag.equals("animation")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    // The attribute count selects the target. Four means id, component id, sprite
                    // selector and start time; three means id, component id and start time; two
                    // means id and start time for a canvas-wide animation. The count is kept in
                    // attCount for the end tag.
                    id = parser.getAttributeValue(0);
                    attCount = parser.getAttributeCount();

                    if (attCount == 4) {
                        param1 = parser.getAttributeValue(1); // component
                        param2 = parser.getAttributeValue(2);// sprite selector
                        frameStartTime = parser.getAttributeValue(3); //frame start
                    } else if (attCount == 3) {
                        param1 = parser.getAttributeValue(1); // component
                        frameStartTime = parser.getAttributeValue(2); //frame start
                    } else if (attCount == 2) {
                        frameStartTime = parser.getAttributeValue(1); //frame start
                    }
                } else if ((tag.equals("animation")) &&
                        (parser.getEventType() == XmlPullParser.END_TAG)) {

                    // SET ANIMATION PROPERTIES
                    // 1- anim param
                    int[] animFrames = new int[frames.length];
                    for (int i = 0; i < frames.length; i++) {
                        animFrames[i] = Integer.parseInt(frames[i]);
                    }

                    // 2- Object
                    Animation anim = null;
                    // With four attributes the target is one sprite of the named child. The
                    // selector accepts three spellings per sprite, e.g. "fg", "getfg" or
                    // "foreground" all choose getFg(). The two selected variants cast the child to
                    // Button, which throws ClassCastException for other component types.
                    if (attCount == 4) {
                        EFLiteSprite sprite = null;

                        if (param2.equals("getfg") ||
                                param2.equals("fg") ||
                                param2.equals("foreground")) {
                            sprite = screen.getChild(param1).getFg();
                        } else if (param2.equals("getbg") ||
                                param2.equals("bg") ||
                                param2.equals("background")) {
                            sprite = screen.getChild(param1).getBg();
                        } else if (param2.equals("getselectedbg") ||
                                param2.equals("selectedbg") ||
                                param2.equals("selected_background")) {
                            sprite = ((Button) screen.getChild(
                                    param1)).getSelectedBg();
                        } else if (param2.equals("getselectedfg") ||
                                param2.equals("selectedfg") ||
                                param2.equals("selected_foreground")) {

                            sprite = ((Button) screen.getChild(
                                    param1)).getSelectedFg();
                        }

                        // When an action element was seen, an action-aware subclass is built with
                        // the action's param. The action name only decides the branch and is not
                        // passed on.
                        if (actionName != null)
                            anim = new SpriteAnimation(this,
                                    id, sprite, Integer.parseInt(frameStartTime),
                                    animFrames, actionParam);
                        else
                            anim = new Animation(id, sprite,
                                    Integer.parseInt(frameStartTime), animFrames);
                    } else if (attCount == 3) {
                        // With three attributes the whole child component found by id is animated.
                        if (actionName != null)
                            anim = new ComponentAnimation(this, id, screen.
                                    getChild(param1), Integer.parseInt(
                                            frameStartTime),
                                    animFrames, actionParam);
                        else
                            anim = new Animation(id,
                                    screen.getChild(param1), Integer.parseInt(
                                            frameStartTime),
                                    animFrames);
                    } else {
                        // Any other attribute count, normally two, animates directly on the game
                        // canvas's graphics object.
                        if (actionName != null)
                            anim = new GraphicsAnimation(this, id,
                                    EMidlet.getInstance().gameCanvas.graphics,
                                    Integer.parseInt(frameStartTime),
                                    animFrames, actionParam);
                        else
                            anim = new Animation(id, EMidlet.getInstance().
                                    gameCanvas.graphics,
                                    Integer.parseInt(frameStartTime),
                                    animFrames);
                    }

                    // 3- set Additional options
                    anim.setInterval(intervals[0], intervals[1]);
                    if (loopCount != 0) { //loop count
                        anim.setLoopCount(loopCount);
                    }
                    if (loopDelay != 0) { // loop delay
                        anim.setLoopDelay(loopDelay);
                    }
                    if (repeatMode != 0) { // repeat mode
                        anim.setRepeatMode(repeatMode);
                    }
                    // The world time limit is re-applied for each animation in the block, always
                    // with the same value read from the animations tag.
                    if (timeLimit != 0) { //time limit
                        AnimationHolder.getInstance().setWorldTimeLimit(
                                timeLimit);
                    }

                    // ADD IT TO ANIMATION HOLDER
                    AnimationHolder.getInstance().addAnimation(anim);

                    // Clears per-animation state so the next animation does not inherit an action,
                    // selector, frame list or loop settings. intervals, attCount and timeLimit are
                    // not cleared, so an animation without an interval element keeps the previous
                    // pair, which starts at 0,0.
                    id = null;
                    frameStartTime = null;
                    frames = null;
                    param1 = null;
                    param2 = null;
                    actionName = null;
                    actionParam = null;
                    loopCount = 0;
                    loopDelay = 0;
                    repeatMode = 0;
                } else if ((tag.equals("anim_param")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    // nextText consumes the text and leaves the parser on </anim_param>, which the
                    // next pass ignores.
                    String animFrames = parser.nextText();
                    frames = StringEx.split(animFrames, ",");
                } else if ((tag.equals("interval")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    // The interval bounds come from the first two attributes by position; the
                    // element's end tag arrives on the next pass and is ignored.
                    intervals[0] = Integer.parseInt(parser.getAttributeValue(0));
                    intervals[1] = Integer.parseInt(parser.getAttributeValue(1));
                } else if ((tag.equals("loop_count")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    loopCount = Integer.parseInt(parser.nextText());
                } else if ((tag.equals("loop_delay")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    loopDelay = Integer.parseInt(parser.nextText());
                } else if ((tag.equals("repeat_mode")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    repeatMode = Integer.parseInt(parser.nextText());
                } else if ((tag.equals("action")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    // Only the action's name is read here; its param comes from a separate param
                    // element nested inside it.
                    actionName = parser.getAttributeValue(0);
                } else if ((tag.equals("param")) &&
                        (parser.getEventType() == XmlPullParser.START_TAG)) {
                    actionParam = parser.nextText();
                }
            }
        }
    }

    /**
     * Called on a layout start tag. It reads child elements until the layout end tag and builds
     * the Layout one setter at a time, so children may come in any order and later ones overwrite
     * earlier ones. Empty values in the top-level fields are skipped and keep the defaults of new
     * Layout().
     */
    private Layout parseLayout(KXmlParser parser) throws IOException,
            XmlPullParserException {
        Layout layout = new Layout();

        // Kept in locals so angle_start and angle_end can each call setAngleBetween with the
        // other's latest value: angle_start 30 then angle_end 150 gives setAngleBetween(30, 0) and
        // then setAngleBetween(30, 150).
        int angleStart = 0;
        int angleEnd = 0;

        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();
            if (tag.equals("type")) {
                String type = parser.nextText();
                // nextText has already moved onto the end tag, so continue resumes with the next
                // child.
                if (type.equals("")) {
                    continue;
                }
                // Type strings are matched exactly as written, e.g. "horizantal_center". An
                // unrecognized string is ignored and leaves the type as new Layout() or an earlier
                // type element set it.
                if (type.equals("vertical_center")) {
                    layout.setType(Layout.VERTICAL_CENTER);
                } else if (type.equals("vertical_left")) {
                    layout.setType(Layout.VERTICAL_LEFT);
                } else if ((type.equals("vertical_right"))) {
                    layout.setType(Layout.VERTICAL_RIGHT);
                } else if ((type.equals("diagonal_left"))) {
                    layout.setType(Layout.DIAGONAL_LEFT);
                }  else if ((type.equals("diagonal_right"))) {
                    layout.setType(Layout.DIAGONAL_RIGHT);
                }else if (type.equals("horizantal_center")) {
                    layout.setType(Layout.HORIZONTAL_CENTER);
                } else if (type.equals("horizantal_bottom")) {
                    layout.setType(Layout.HORIZONTAL_BOTTOM);
                } else if ((type.equals("horizantal_top"))) {
                    layout.setType(Layout.HORIZONTAL_TOP);
                } else if (type.equals("free")) {
                    layout.setType(Layout.FREE);
                } else if (type.equals("vertical_horizontal_flow")) {
                    layout.setType(Layout.VERTICAL_HORIZONTAL_FLOW);
                } else if (type.equals("elliptical")) {
                    layout.setType(Layout.ELLIPTICAL);
                }
            } else if (tag.equals("x")) {
                String x = parser.nextText();
                if (x.equals("")) {
                    continue;
                }
                // Each of x, y, width and height rebuilds the whole area from the current getters
                // so only one field changes: with area (0,0,240,320), an x of 10 gives setArea(10,
                // 0, 240, 320).
                layout.setArea(Integer.parseInt(x), layout.getAreaY(),
                        layout.getAreaWidth(), layout.getAreaHeigth());
            } else if (tag.equals("y")) {
                String y = parser.nextText();
                if (y.equals("")) {
                    continue;
                }
                layout.setArea(layout.getAreaX(), Integer.parseInt(y),
                        layout.getAreaWidth(), layout.getAreaHeigth());
            } else if (tag.equals("width")) {
                String width = parser.nextText();
                if (width.equals("")) {
                    continue;
                }
                layout.setArea(layout.getAreaX(), layout.getAreaY(),
                        Integer.parseInt(width), layout.getAreaHeigth());
            } else if (tag.equals("height")) {
                String height = parser.nextText();
                if (height.equals("")) {
                    continue;
                }
                layout.setArea(layout.getAreaX(), layout.getAreaY(),
                        layout.getAreaWidth(), Integer.parseInt(height));
            } else if (tag.equals("ellipse")) {
                // The ellipse is a nested element list closed by its own end tag. a, b, x and y
                // are held in locals so every setAB or setPosition call passes both latest values:
                // a=40 then b=25 gives setAB(40, 0) and then setAB(40, 25). Empty values are not
                // skipped here; they reach parseInt, which throws NumberFormatException.
                Ellipse el = new Ellipse();
                int a = 0;
                int b = 0;
                int x = 0;
                int y = 0;

                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) break;
                    String tag2 = parser.getName();

                    if (tag2.equals("a")) {
                        a = Integer.parseInt(parser.nextText());
                        el.setAB(a, b);
                    } else if (tag2.equals("b")) {
                        b = Integer.parseInt(parser.nextText());
                        el.setAB(a, b);
                    } else if (tag2.equals("angle")) {
                        el.setAngle(Integer.parseInt(parser.nextText()));
                    } else if (tag2.equals("x")) {
                        x = Integer.parseInt(parser.nextText());
                        el.setPosition(x, y);
                    } else if (tag2.equals("y")) {
                        y = Integer.parseInt(parser.nextText());
                        el.setPosition(x, y);
                    }
                }
                // The ellipse is attached once the nested loop has reached its end tag, with
                // whatever values were given.
                layout.setEllipse(el);
            } else if (tag.equals("angle_start")) {
                angleStart = Integer.parseInt(parser.nextText());
                layout.setAngleBetween(angleStart, angleEnd);
            } else if (tag.equals("angle_end")) {
                angleEnd = Integer.parseInt(parser.nextText());
                layout.setAngleBetween(angleStart, angleEnd);
            }
        }
        return layout;
    }

    /**
     * Reads the common component block. It is entered on the block's start tag, applies each known
     * child to the component and stops at the block's end tag. It then moves one tag further so
     * the caller sits on the start of the next block. Numbers are decimal except the colors, which
     * are hexadecimal.
     */
    private void parseComponent(Component component, KXmlParser parser) throws
            IOException, XmlPullParserException {
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();

            if (tag.equals("x")) {
                int x = Integer.parseInt(parser.nextText());
                // Position and size each change one coordinate and keep the other from the
                // component's current getter, so x and y, or width and height, may come in either
                // order.
                component.setPosition(x, component.getY());
            } else if (tag.equals("y")) {
                int y = Integer.parseInt(parser.nextText());
                component.setPosition(component.getX(), y);
            } else if (tag.equals("width")) {
                int width = Integer.parseInt(parser.nextText());
                component.setSize(width, component.getHeight());
            } else if (tag.equals("height")) {
                int height = Integer.parseInt(parser.nextText());
                component.setSize(component.getWidth(), height);
            } else if (tag.equals("enabled")) {
                String enabled = parser.nextText();
                // Flags accept exactly "true" or "1"; any other text, including "True" or an empty
                // value, sets false.
                component.setEnabled(enabled.equals("true") ||
                        enabled.equals("1"));
            } else if (tag.equals("visible")) {
                String visible = parser.nextText();
                component.setVisible(visible.equals("true") ||
                        visible.equals("1"));
            } else if (tag.equals("auto_resize")) {
                String resize = parser.nextText();
                component.setAutoResize(resize.equals("true") ||
                        resize.equals("1"));
            } else if (tag.equals("auto_pos")) {
                String pos = parser.nextText();
                component.setAutoPos(pos.equals("true") ||
                        pos.equals("1"));
            } else if (tag.equals("background_color")) {
                // Colors are hex digits without a prefix: "FF0000" becomes 16711680. Values above
                // 7FFFFFFF, such as eight digits starting with 8 to F, overflow parseInt and throw
                // NumberFormatException.
                component.setBgColor(Integer.parseInt(parser.nextText(), 16));
            } else if (tag.equals("foreground_color")) {
                component.setFgColor(Integer.parseInt(parser.nextText(), 16));
            } else if (tag.equals("border_color")) {
                component.setBorderColor(Integer.parseInt(parser.nextText(), 16));
            } else if (tag.equals("border_size")) {
                component.setBorderSize(Integer.parseInt(parser.nextText()));
            } else if (tag.equals("background")) {
                // parseSprite consumes the background element through its end tag, so this loop's
                // next nextTag sees the following sibling.
                component.setBg(parseSprite(parser));
            } else if (tag.equals("foreground")) {
                component.setFg(parseSprite(parser));
            }
        }
        // This extra step leaves the parser on the next block's start tag; the caller's own loop
        // then steps into that block with its first nextTag.
        parser.nextTag();
    }

    /**
     * Reads the children of a sprite element up to its end tag and builds an EFLiteSprite.
     * frameWidth and frameHeight start at -1 to mean "not given", and the framed constructor is
     * used only when both are present, e.g. framewidth 16, frameheight 16, imagewidth 64,
     * imageheight 16. Otherwise the whole-image constructor gets imageWidth and imageHeight, which
     * default to 0, and a lone frame size is dropped. It is static because it touches no loader
     * state.
     */
    private static EFLiteSprite parseSprite(KXmlParser parser) throws
            IOException, XmlPullParserException {
        String imagePath = null;
        int frameWidth = -1;
        int frameHeight = -1;
        int imageWidth = 0;
        int imageHeight = 0;
        EFLiteSprite sprite = null;

        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();

            if (tag.equals("imagepath")) {
                imagePath = parser.nextText();
            } else if (tag.equals("framewidth")) {
                frameWidth = Integer.parseInt(parser.nextText());
            } else if (tag.equals("frameheight")) {
                frameHeight = Integer.parseInt(parser.nextText());
            } else if (tag.equals("imagewidth")) {
                imageWidth = Integer.parseInt(parser.nextText());
            } else if (tag.equals("imageheight")) {
                imageHeight = Integer.parseInt(parser.nextText());
            }
        }
        if (frameWidth != -1 && frameHeight != -1)

            sprite = new EFLiteSprite(imagePath, frameWidth, frameHeight,
                    imageWidth, imageHeight, false);

        else
            sprite = new EFLiteSprite(imagePath, imageWidth, imageHeight,
                    false);
        return sprite;
    }

    /**
     * Builds a Button, OptionButton or ShareButton from the element the parser sits on, passing
     * the first attribute to the constructor. The element is read as a sequence of blocks: the
     * common component block, the button-specific block, an option-values block for option buttons
     * only, and an actions block. After that the parser is moved onto the button's end tag.
     */
    private Button parseButton(KXmlParser parser, String type) throws
            IOException, XmlPullParserException {

        Button button = null;
        String[] optionValuesKey = null;
        String text = null;

        if (type.equals("button")) {
            button = new Button(parser.getAttributeValue(0));
        } else if (type.equals("optionbutton")) {
            button = new OptionButton(parser.getAttributeValue(0));
        } else if (type.equals("sharebutton")) {
            button = new ShareButton(parser.getAttributeValue(0));
        }

        // Steps from the button start tag onto the component block's start tag, which is where
        // parseComponent expects to begin.
        parser.nextTag();

        parseComponent(button, parser);

        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();
            // Alignment keys here are upper case ("LEFT_CENTER", "RIGHT_CENTER", "CENTER"), unlike
            // the lower-case keys that labels use; unknown values leave the alignment unchanged.
            if (tag.equals("alignment")) {
                String alignment = parser.nextText();
                if (alignment.equals("LEFT_CENTER")) {
                    button.setAlignment(Button.LEFT);
                } else if (alignment.equals("RIGHT_CENTER")) {
                    button.setAlignment(Button.RIGHT);
                } else if (alignment.equals("CENTER")) {
                    button.setAlignment(Button.CENTER);
                }
            } else if (tag.equals("text")) {
                button.setText(parser.nextText());
            } else if (tag.equals("textKey")) {
                // For option buttons the key is held in text and applied only after the option
                // values are set below; other buttons apply it now through setText(key, true).
                String encText = parser.nextText();
                if (type.equals("optionbutton")) {
                    text = encText;
                } else {
                    button.setText(encText, true);
                }
            } else if (tag.equals("selected_background_color")) {
                button.setSelectedBgColor(Integer.parseInt(parser.nextText(), 16));
            } else if (tag.equals("selected_foreground_color")) {
                button.setSelectedFgColor(Integer.parseInt(parser.nextText(), 16));
            } else if (tag.equals("selected_border_color")) {
                button.setSelectedBorderColor(Integer.parseInt(parser.nextText(),
                        16));
            } else if (tag.equals("selected_border_size")) {
                button.setSelectedBorderSize(Integer.parseInt(parser.nextText()));
            } else if (tag.equals("vertical_offset")) {
                button.setVerticalOffset(Integer.parseInt(parser.nextText()));
            } else if (tag.equals("horizontal_offset")) {
                button.setHorizontalOffset(Integer.parseInt(parser.nextText()));
            } else if (tag.equals("selected_background")) {
                button.setSelectedBg(parseSprite(parser));
            } else if (tag.equals("selected_foreground")) {
                button.setSelectedFg(parseSprite(parser));
            }
        }
        // Moves from the end of the button-specific block to the start of the next block, which is
        // the options block or the actions block.
        parser.nextTag();

        // parse option values
        if (type.equals("optionbutton")) {

            // Option keys and image paths are collected in document order, and a single image_path
            // anywhere switches the button to sprite values. Every child is read with nextText, so
            // each must be a text-only element.
            Vector imagesKeys = new Vector();
            Vector imagesPath = new Vector();
            boolean isEFLiteSprite = false;

            while (true) {
                if (parser.nextTag() == XmlPullParser.END_TAG) break;
                String tag = parser.getName();
                String value = parser.nextText();
                if (tag.equals("option_key")) {
                    imagesKeys.addElement(value);
                } else if (tag.equals("image_path")) {
                    imagesPath.addElement(value);
                    isEFLiteSprite = true;
                }
            }
            // Copies the collected keys into an array, index for index, for setValues.
            optionValuesKey = new String[imagesKeys.size()];
            for (int i = 0; i < optionValuesKey.length; i++) {
                optionValuesKey[i] = (String) imagesKeys.elementAt(i);
            }
            ((OptionButton) button).setValues(optionValuesKey, true);
            // Checked before any sprite values are assigned below, so the stored key is applied
            // when a textKey was given and also when no sprite values were set earlier, in which
            // case text may be null.
            if ((text != null) || (((OptionButton) button).
                    getEFLiteSpriteValues() == null)) {
                button.setText(text, true);// also when no option images are set
            }

            // Builds one sprite per option key from the image path at the same index: keys
            // {"on","off"} with paths {"/a.png","/b.png"} pair "on" with /a.png. setValues is
            // called again before the sprites are attached.
            if (isEFLiteSprite) {
                String[] optionImagesPath = new String[imagesPath.size()];
                for (int i = 0; i < optionValuesKey.length; i++) {
                    optionImagesPath[i] = (String) imagesPath.elementAt(i);
                }
                EFLiteSprite[] sprites = new EFLiteSprite[optionValuesKey.
                        length];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = new EFLiteSprite(optionImagesPath[i]);
                }
                ((OptionButton) button).setValues(optionValuesKey, true);
                ((OptionButton) button).setEFLiteSpriteValues(sprites);
            }
            // Steps from the options block end onto the actions block start.
            parser.nextTag();
        }
        // The listener must be installed before parseActions, which registers every action through
        // getActionListener().
        button.setActionListener(new MultiActionAdapter(this));
        parseActions(button, parser);
        // Moves from </actions> to the button's end tag, so the screen loop's next nextTag reaches
        // the following sibling.
        parser.nextTag();

        return button;
    }

    /**
     * Gives the screen a fresh ScreenEventActions. Screens call this right before parseActions
     * because actions are registered through the screen's listener.
     */
    private void attachActionListener(Screen screen) {
        screen.setActionListener(new ScreenEventActions(this));
    }

    /* Parses an actions block and registers each action on the given object */
    private static void parseActions(Object obj,
                                     KXmlParser parser) throws IOException,
            XmlPullParserException {
        // eventType holds the code of the current event container: 1 action_performed, 2
        // on_selected, 3 on_deselected, 4 on_value_change, 5 on_shown, 6 on_close. It starts at 0
        // and is never reset, so it applies to every following action until another container tag
        // is seen.
        int eventType = 0;
        String actionName = null;
        String param = null;

        // Walks tags until the actions end tag. Container and param end tags, such as
        // </on_selected>, match no branch and are skipped.
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_DOCUMENT) break;

            String tag = parser.getName();

            if ((tag.equals("actions")) &&
                    (parser.getEventType() == XmlPullParser.END_TAG)) {
                break;
            } else if ((tag.equals("action_performed")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                eventType = 1;
            } else if ((tag.equals("on_selected")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                eventType = 2;
            } else if ((tag.equals("on_deselected")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                eventType = 3;
            } else if ((tag.equals("on_value_change")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                eventType = 4;
            } else if ((tag.equals("on_shown")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                eventType = 5;
            } else if ((tag.equals("on_close")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                eventType = 6;
            } else if ((parser.getName().equals("action")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                // The action's first attribute is its name; it stays set until the next action
                // start tag.
                actionName = parser.getAttributeValue(0);
            } else if ((tag.equals("param")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                param = parser.nextText();

            } else if (tag.equals("action") &&
                    (parser.getEventType() == XmlPullParser.END_TAG)) {
                // The Action is built at the action's end tag from the name, the latest param and
                // the current event code: an on_selected block holding action "x" with param "p"
                // results in addAction(2, new Action(obj, "x", "p")).
                Action action = new Action(obj, actionName, param);
                // Component is tested first, so the Screen and VideoScreen branches apply only to
                // objects that are not Components; an object of any other type gets no
                // registration.
                if (obj instanceof Component) {
                    ((Component) obj).getActionListener().addAction(eventType,
                            action);
                } else if (obj instanceof Screen) {
                    ((Screen) obj).getActionListener().addAction(eventType,
                            action);
                } else if (obj instanceof VideoScreen) {
                    ((VideoScreen) obj).getActionListener().addAction(eventType,
                            action);
                }
                // Cleared so an action without a param element gets null rather than the previous
                // action's param.
                param = null;
            }
        }
    }

    /**
     * Reads the image section. menu_images and pause_images are lists of text-only children, and
     * bgColor is a hex color. After the section's end tag it steps onto the next section's start
     * tag, where parseSounds begins.
     */
    private void parseImageLists(KXmlParser parser) throws IOException,
            XmlPullParserException {
        Vector menu = new Vector();
        Vector pause = new Vector();
        int bgColor = 0;
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();
            if (tag.equals("menu_images")) {
                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) {
                        break;
                    } else {
                        menu.addElement(parser.nextText());
                    }
                }
                // Four extra slots at the end hold fixed resource paths after the listed ones:
                // with three menu images the array has 7 entries, indices 0 to 2 from the XML and
                // 3 to 6 fixed.
                menuImages = new String[menu.size() + 4];// menu images + social images(3) + logo
                for (int i = 0; i < menu.size(); i++) {
                    menuImages[i] = (String) menu.elementAt(i);
                }
                menuImages[menuImages.length - 4] = "/res/facebook.png";
                menuImages[menuImages.length - 3] = "/res/twitter.png";
                menuImages[menuImages.length - 2] = "/res/vk.png";
                menuImages[menuImages.length - 1] = "/res/rennolix.png";
            } else if (tag.equals("pause_images")) {
                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) {
                        break;
                    } else {
                        pause.addElement(parser.nextText());
                    }
                }
                // Built the same way as menuImages but with no extra entries; without a
                // pause_images element the field keeps its earlier value.
                pauseImages = new String[pause.size()];
                for (int i = 0; i < pause.size(); i++) {
                    pauseImages[i] = (String) pause.elementAt(i);
                }
            } else if (tag.equals("bgColor")) {
                bgColor = Integer.parseInt(parser.nextText(), 16);
            }
            // Written after each child of the section, so once bgColor is read the canvas holds
            // its value; if children exist but none is bgColor, 0 is written.
            EMidlet.getInstance().gameCanvas.
                    backgroundColor = bgColor;
        }
        // Steps past the section end onto the sounds section start.
        parser.nextTag();
    }

    /**
     * Collects the text of each sound child, in order, into the static soundPaths, then steps onto
     * the start tag of the next section, where parseVideos begins.
     */
    private static void parseSounds(KXmlParser parser) throws IOException,
            XmlPullParserException {

        Vector sounds = new Vector();
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();
            if (tag.equals("sound")) {
                sounds.addElement(parser.nextText());
            }
        }
        // An empty sounds section gives a zero-length array, not null.
        soundPaths = new String[sounds.size()];
        for (int i = 0; i < sounds.size(); i++) {
            soundPaths[i] = (String) sounds.elementAt(i);
        }
        parser.nextTag();
    }

    /**
     * Collects the text of each video child, in order, into videoPaths and steps onto the next
     * section's start tag; an empty section gives a zero-length array.
     */
    private void parseVideos(KXmlParser parser) throws IOException,
            XmlPullParserException {
        Vector videos = new Vector();
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();
            if (tag.equals("video")) {
                videos.addElement(parser.nextText());
            }
        }
        videoPaths = new String[videos.size()];
        for (int i = 0; i < videos.size(); i++) {
            videoPaths[i] = (String) videos.elementAt(i);
        }
        parser.nextTag();
    }

    private Label parseLabel(KXmlParser parser) throws IOException,
            XmlPullParserException {

        // Passes the label's first two attributes to the constructor, then reads the component
        // block and a label-specific block.
        Label label = new Label(parser.getAttributeValue(0),
                parser.getAttributeValue(1));

        parser.nextTag();

        parseComponent(label, parser);

        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();

            // Label alignment keys are lower case: "center", "left" and "right". Empty values in
            // this block are skipped and keep the label's defaults.
            if (tag.equals("alignment")) {
                String alignment = parser.nextText();
                if (alignment.equals("")) {
                    continue;
                } else if (alignment.equals("center")) {
                    label.setAlignment(Label.CENTER);
                } else if (alignment.equals("left")) {
                    label.setAlignment(Label.LEFT);
                } else if (alignment.equals("right")) {
                    label.setAlignment(Label.RIGHT);
                }
            } else if (tag.equals("vertical_offset")) {
                String vOffset = parser.nextText();
                if (vOffset.equals("")) {
                    continue;
                }
                label.setVerticalOffset(Integer.parseInt(vOffset));
            } else if (tag.equals("horizontal_offset")) {
                String hOffset = parser.nextText();
                if (hOffset.equals("")) {
                    continue;
                }
                label.setHorizontalOffset(Integer.parseInt(hOffset));
            } else if (tag.equals("selectedborder_color")) {
                String sBorderColor = parser.nextText();
                if (sBorderColor.equals("")) {
                    continue;
                }
                // The selected border color is hex, like the component colors.
                label.setSelectedBorderColor(Integer.parseInt(sBorderColor, 16));
            } else if (tag.equals("selectedborder_size")) {
                String sBorderSize = parser.nextText();
                if (sBorderSize.equals("")) {
                    continue;
                }
                label.setSelectedBorderSize(Integer.parseInt(sBorderSize));
            } else if (tag.equals("automatic_shift")) {
                String autShift = parser.nextText();
                if (autShift.equals("")) {
                    continue;
                }
                // automatic_shift and scrollBar_visibility accept only "true", so "1", which
                // component flags treat as true, sets false here.
                label.setAutomaticShift(autShift.equals("true"));
            } else if (tag.equals("scrollBar_visibility")) {
                String scrVisible = parser.nextText();
                if (scrVisible.equals("")) {
                    continue;
                }
                label.setScrollBarVisibility(scrVisible.equals("true"));
            } else if (tag.equals("scrollBar_velocity")) {
                String shiftVelocity = parser.nextText();
                if (shiftVelocity.equals("")) {
                    continue;
                }
                label.setShiftVelocity(Integer.parseInt(shiftVelocity));
            }
        }
        // Moves from the end of the label block to the label's end tag.
        parser.nextTag();
        return label;
    }

    private ProgressBar parseProgressBar(KXmlParser parser) throws IOException,
            XmlPullParserException {

        // After the component block, each child of the progress-bar block is read with nextText
        // before its name is checked, so every child must be text-only. Numeric children with
        // empty text are skipped, and type and color_mode strings that match no option are
        // ignored.
        ProgressBar pb = new ProgressBar(parser.getAttributeValue(0));

        parser.nextTag();

        parseComponent(pb, parser);

        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            String tag = parser.getName();
            String value = parser.nextText();

            if (tag.equals("value") && !value.equals("")) {
                pb.setValue(Integer.parseInt(value));
            } else if (tag.equals("type")) {
                if (value.equals("BOX_FILL")) {
                    pb.setType(ProgressBar.BOX_FILL);
                } else if (value.equals("ANIMATION")) {
                    pb.setType(ProgressBar.ANIMATION);
                } else if (value.equals("CIRCULAR_FILL")) {
                    pb.setType(ProgressBar.CIRCULAR_FILL);
                } else if (value.equals("CIRCULAR_LINE")) {
                    pb.setType(ProgressBar.CIRCULAR_LINE);
                }
            } else if (tag.equals("color_mode")) {
                if (value.equals("BOX_FILL")) {
                    pb.setColorMode(11);
                } else if (value.equals("FADE")) {
                    pb.setColorMode(ProgressBar.FADE);
                } else if (value.equals("GRADIENT")) {
                    pb.setColorMode(ProgressBar.GRADIENT);
                }
            } else if (tag.equals("margin") && !value.equals("")) {
                pb.setMargin(Integer.parseInt(value));
            } else if (tag.equals("fill_offset_x") && !value.equals("")) {
                // Each fill offset keeps the other axis from the current getter, so x and y may
                // come in either order.
                pb.setFillOffset(Integer.parseInt(value), pb.getFillOffsetY());
            } else if (tag.equals("fill_offset_y") && !value.equals("")) {
                pb.setFillOffset(pb.getFillOffsetX(), Integer.parseInt(value));
            } else if (tag.equals("trans_color") && !value.equals("")) {
                // trans_color is hex, like the component colors.
                pb.setTransColor(Integer.parseInt(value, 16));
            }
        }
        parser.nextTag();

        return pb;
    }

    private ImageView parseImageView(KXmlParser parser) throws IOException,
            XmlPullParserException {
        ImageView imageView = null;

        // The attribute count selects the constructor. Two attributes whose second is named
        // imageId pass both values; four pass the first two as strings and the last two as
        // integers. Any other count returns null before the parser has moved, so it stays on the
        // imageview start tag.
        int attCount = parser.getAttributeCount();

        if (attCount == 2) {
            if (parser.getAttributeName(1).equals("imageId")) { // imageId attribute
                imageView = new ImageView(parser.getAttributeValue(0),
                        parser.getAttributeValue(1));
            }
        } else if (attCount == 4) {
            imageView = new ImageView(parser.getAttributeValue(0),
                    parser.getAttributeValue(1),
                    Integer.parseInt(parser.getAttributeValue(2)),
                    Integer.parseInt(parser.getAttributeValue(3)));
        } else {
            return null;
        }

        parser.nextTag();

        parseComponent(imageView, parser);

        // skip the remaining tags of the image view
        while (true) {
            // Advances through the block after the component block, stopping at the first end tag;
            // its contents are not applied.
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
        }
        // One step further, so the caller's next nextTag continues after the image view.
        parser.nextTag();
        return imageView;
    }

    private AdPanel parseAdPanel(KXmlParser parser) throws IOException,
            XmlPullParserException {

        // Only the first attribute and the component block are used. The ad panel block's child
        // values are read and discarded, and the parser is then moved to the ad panel's end tag.
        AdPanel adPanel = new AdPanel(parser.getAttributeValue(0));

        parser.nextTag();

        parseComponent(adPanel, parser);

        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) break;
            parser.nextText();
        }

        parser.nextTag();

        return adPanel;
    }

    /**
     * Reads /res/config.xml: first a flat configuration element whose children all carry text,
     * then a fonts element. Settings go straight into the midlet, ResolutionHandler and
     * LocalizationSupport, and the menu and game XML paths are kept for loadMenuXml and
     * loadLevels. Unlike loadMenuXml, errors propagate to the caller.
     */
    public final void loadConfig(EMidlet midlet) throws IOException,
            XmlPullParserException {
        // Each size falls back to 240x320 when its element is absent; the sizes are applied only
        // after the whole configuration block is read.
        int defaultWidth = 240;
        int defaultHeight = 320;
        int currentWidth = 240;
        int currentHeight = 320;

        Vector fontNames = new Vector();
        Vector fontTypes = new Vector();
        Vector fontImages = new Vector();
        Vector fontIndexes = new Vector();

        KXmlParser parser = new KXmlParser();
        InputStreamReader inputStreamReader = new InputStreamReader(this.
                getClass()
                .
                getResourceAsStream("/res/config.xml"));
        parser.setInput(inputStreamReader);

        // /////// GET DEFAULT XML ATTRIBUTES ///////////

        parser.nextTag(); // <efw>?
        parser.nextTag(); // <configuration>?
        while (true) {
            // Every configuration child is read with nextText, so each must be text-only; unknown
            // names are read and ignored.
            parser.nextTag();
            if (parser.getEventType() == XmlPullParser.END_TAG)
                break;
            String tag = parser.getName();
            String value = parser.nextText();

            if (tag.equals("demo_duration")) {
                Integer.parseInt(value);

            } else if (tag.equals("game_id")) {
                midlet.userId = Integer.parseInt(value);

            } else if (tag.equals("efw_version")) {
                midlet.appVersion = value;

            } else if (tag.equals("game_version")) {

                midlet.gameVersion = value;

            } else if (tag.equals("orientation")) {
                // Values other than "vertical" and "horizontal" leave the orientation as
                // ResolutionHandler already has it.
                if (value.equals("vertical")) {
                    ResolutionHandler.getInstance().
                            setOrientation(ResolutionHandler.VERTICAL);
                } else if (value.equals("horizontal")) {
                    ResolutionHandler.getInstance().
                            setOrientation(ResolutionHandler.HORIZONTAL);
                }
            } else if (tag.equals("default_width")) {
                defaultWidth = Integer.parseInt(value);
            } else if (tag.equals("default_height")) {
                defaultHeight = Integer.parseInt(value);
            } else if (tag.equals("current_width")) {
                currentWidth = Integer.parseInt(value);
            } else if (tag.equals("current_height")) {
                currentHeight = Integer.parseInt(value);
            } else if (tag.equals("menu_xml_path")) {
                this.menuXmlPath = value;
            } else if (tag.equals("game_xml_path")) {
                this.gameXmlPath = value;
            } else if (tag.equals("default_language_path")) {
                defaultLanguagePath = value;
                LocalizationSupport.messagesBundle = defaultLanguagePath; // set default bundle
            }
        }
        ResolutionHandler.getInstance().setCurrentSize(currentWidth,
                currentHeight);
        ResolutionHandler.getInstance().setDefaultSize(defaultWidth,
                defaultHeight);

        // Moves from the configuration end tag onto the fonts start tag, so the loop below begins
        // with the first font element.
        parser.nextTag();
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_DOCUMENT)
                break;
            String tag = parser.getName();
            // The loop ends at the first tag named fonts, which here is the fonts end tag. Font
            // tags, start or end, are skipped so that only their text children are read.
            if (tag.equals("fonts")) {
                break;
            } else if (tag.equals("font")) {
                continue;
            }
            // Appends name, type, png_file and index_file values to their own vectors, in document
            // order.
            String value = parser.nextText();

            if (tag.equals("name")) {
                fontNames.addElement(value);
            } else if (tag.equals("type")) {
                fontTypes.addElement(value);
            } else if (tag.equals("png_file")) {
                fontImages.addElement(value);
            } else if (tag.equals("index_file")) {
                fontIndexes.addElement(value);
            }
        }

        // Fonts are assembled by position across the four vectors, so the i-th font takes the i-th
        // name, type, image and index file. A font missing one element shifts the later pairings
        // or makes elementAt throw ArrayIndexOutOfBoundsException. Type "HEX" or "WEX", matched
        // case-sensitively, selects EFont.TYPE_HEX or TYPE_WEX.
        for (int i = 0; i < fontNames.size(); i++) {
            EFont f = null;
            if (((String) fontTypes.elementAt(i)).equals("HEX")) {
                f = new EFont((String) fontNames.elementAt(i),
                        (String) fontImages.elementAt(i),
                        (String) fontIndexes.elementAt(i), EFont.TYPE_HEX);
            } else if (((String) fontTypes.elementAt(i)).equals("WEX")) {
                f = new EFont((String) fontNames.elementAt(i),
                        (String) fontImages.elementAt(i),
                        (String) fontIndexes.elementAt(i), EFont.TYPE_WEX);
            }
            TextWriter.getInstance().loadFont(f);
        }
    }

    /**
     * Reads level definitions from the game XML named by gameXmlPath, so loadConfig must have run
     * first. Each level element's first attribute is its id, and its image and sound children list
     * resource paths. At each level end tag a Level is built and added to LevelHolder, with
     * pauseImages as set by loadMenuXml combined into its image list through StringEx.merge.
     */
    public final void loadLevels() throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        InputStreamReader inputStreamReader = new InputStreamReader(this.
                getClass()
                .
                getResourceAsStream(this.gameXmlPath));
        parser.setInput(inputStreamReader);

        String id = null;
        Vector images = null;
        Vector sounds = null;

        parser.nextTag(); // <efw>?
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_DOCUMENT) break;

            String tag = parser.getName();
            // The scan stops at the first tag named levels, start or end, so only level elements
            // that come before such a tag are read.
            if (tag.equals("levels")) {
                break;
            } else if ((tag.equals("level")) &&
                    (parser.getEventType() == XmlPullParser.START_TAG)) {
                // Fresh vectors for each level keep one level's images and sounds out of the next.
                id = parser.getAttributeValue(0);
                images = new Vector();
                sounds = new Vector();
            } else if ((tag.equals("level")) &&
                    (parser.getEventType() == XmlPullParser.END_TAG)) {

                String[] imagePaths = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    imagePaths[i] = (String) images.elementAt(i);
                }
                // A local array that shadows the static soundPaths field, so the menu sound list
                // is not touched.
                String[] soundPaths = new String[sounds.size()];
                for (int i = 0; i < sounds.size(); i++) {
                    soundPaths[i] = (String) sounds.elementAt(i);
                }

                Level level = new Level(id,
                        StringEx.merge(imagePaths, pauseImages),
                        soundPaths);
                LevelHolder.getInstance().addLevel(level);
            } else if (tag.equals("image")) {
                images.addElement(parser.nextText());
            } else if (tag.equals("sound")) {
                sounds.addElement(parser.nextText());
            }
        }
    }

    /**
     * Returns the static array, which is null until parseImageLists has read menu_images.
     */
    public static String[] getMenuImages() {
        return menuImages;
    }

    /**
     * Returns the static array, which is null until parseSounds has run.
     */
    public static String[] getSoundPaths() {
        return soundPaths;
    }

    /**
     * Static, but takes a loader so it can call the instance parsers. It reads screen definitions
     * until the enclosing end tag and builds one of five screen kinds per element. Each screen is
     * registered with ScreenHolder after its end tag is reached. Each kind handles its own subset
     * of child elements, dispatched by name.
     */
    static void parseScreens(XmlConfigLoader loader,
                             KXmlParser parser) throws IOException,
            XmlPullParserException {
        while (true) {
            if (parser.nextTag() == XmlPullParser.END_TAG) {
                break;
            }
            String tag = parser.getName();
            if (tag.equals("screen")) {
                ScreenHolder sh = ScreenHolder.getInstance();

                Screen screen = null;

                // A generic screen takes its id from the first attribute and, when more than one
                // attribute is present, an integer from the second.
                if (parser.getAttributeCount() == 1) {
                    screen = new Screen(parser.getAttributeValue(0));
                } else {
                    screen = new Screen(parser.getAttributeValue(0),
                            Integer.parseInt(parser.getAttributeValue(1)));
                }

                // Children are read until the screen's end tag. Each widget parser consumes its
                // element fully, so the next nextTag lands on the following sibling.
                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) {
                        break;
                    }
                    String elementTag = parser.getName();

                    if (elementTag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (elementTag.equals("text_orientation")) {
                        String orientationType = parser.nextText();
                        // The four orientation strings map to TextWriter constants; any other
                        // value is ignored.
                        if (orientationType.equals("none")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        } else if (orientationType.equals("rot90")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        } else if (orientationType.equals("rot180")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        } else if (orientationType.equals("rot270")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                        }

                    } else if (elementTag.equals("writer_type")) {
                        String writerType = parser.nextText();
                        // Writer type keys are lower case; unknown values leave the writer type
                        // unchanged.
                        if (writerType.equals("hex")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_HEX);
                        } else if (writerType.equals("wex")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_WEX);
                        } else if (writerType.equals("string")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
                        }
                    } else if (elementTag.equals("layout")) {
                        Layout layout = loader.parseLayout(parser);
                        screen.setLayout(layout);
                    } else if (elementTag.equals("button")) {

                        screen.addChild(loader.parseButton(parser, "button"));
                    } else if (elementTag.equals("optionbutton")) {
                        screen.addChild(loader.parseButton(parser,
                                "optionbutton"));
                    } else if (elementTag.equals("sharebutton")) {
                        screen.addChild(loader.parseButton(parser,
                                "sharebutton"));
                    } else if (elementTag.equals("adpanel")) {
                        screen.addChild(loader.parseAdPanel(parser));
                    } else if (elementTag.equals("imageview")) {
                        screen.addChild(loader.parseImageView(parser));
                    } else if (elementTag.equals("label")) {
                        screen.addChild(loader.parseLabel(parser));
                    } else if (elementTag.equals("progressbar")) {
                        screen.addChild(loader.parseProgressBar(parser));
                    } else if (elementTag.equals("textbox")) {
                        // Text boxes are parsed inline: the first attribute is the id, then comes
                        // the component block, then a block of text-only children.
                        TextBox textBox = new TextBox(parser.getAttributeValue(0));

                        parser.nextTag();

                        loader.parseComponent(textBox, parser);

                        while (true) {
                            if (parser.nextTag() == XmlPullParser.END_TAG) {
                                break;
                            }
                            String tag2 = parser.getName();
                            String value2 = parser.nextText();

                            if (tag2.equals("char_offset_x")) {
                                textBox.setCharOffsetX(Integer.parseInt(value2));
                            } else if (tag2.equals("char_offset_y")) {
                                textBox.setCharOffsetY(Integer.parseInt(value2));
                            } else if (tag2.equals("text_char_offset_y")) {
                                textBox.setTextCharSetOffsetY(Integer.parseInt(
                                        value2));
                            } else if (tag2.equals("max_text_size")) {
                                textBox.setMaxTextSize(Integer.parseInt(value2));
                            } else if (tag2.equals("initial_text")) {
                                textBox.setText(value2);
                            }
                        }
                        // Steps from the end of the property block to the textbox end tag.
                        parser.nextTag();

                        // Runs only after every property, including initial_text, has been
                        // applied.
                        textBox.initializePositions();
                        screen.addChild(textBox);
                    } else if (elementTag.equals("actions")) {
                        // The listener goes on before parseActions registers into it. The actions
                        // block sits directly in the screen, and parseActions stops on </actions>
                        // without moving further.
                        loader.attachActionListener(screen);
                        parseActions(screen, parser);
                    } else if (elementTag.equals("animations")) {
                        loader.parseAnimations(screen, parser);
                    }
                }
                // Generic screens, the main menu and video screens are added with true; loading
                // and pause screens are added with false.
                sh.addScreen(screen, true);
            } else if (tag.equals("mainmenuscreen")) {
                ScreenHolder sh = ScreenHolder.getInstance();

                // The id is fixed and no attributes are read. adpanel, progressbar and textbox
                // children are not handled on this screen.
                Screen screen = new Screen("mainmenuscreen");

                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) {
                        break;
                    }

                    String elementTag = parser.getName();
                    if (elementTag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (elementTag.equals("text_orientation")) {
                        String orientationType = parser.nextText();
                        if (orientationType.equals("none")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        } else if (orientationType.equals("rot90")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        } else if (orientationType.equals("rot180")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        } else if (orientationType.equals("rot270")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                        }

                    } else if (elementTag.equals("writer_type")) {
                        String writerType = parser.nextText();
                        if (writerType.equals("hex")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_HEX);
                        } else if (writerType.equals("wex")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_WEX);
                        } else if (writerType.equals("string")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
                        }
                    } else if (elementTag.equals("layout")) {
                        Layout layout = loader.parseLayout(parser);
                        screen.setLayout(layout);
                    } else if (elementTag.equals("button")) {
                        screen.addChild(loader.parseButton(parser, "button"));
                    } else if (elementTag.equals("optionbutton")) {
                        screen.addChild(loader.parseButton(parser,
                                "optionbutton"));
                    } else if (elementTag.equals("sharebutton")) {
                        screen.addChild(loader.parseButton(parser,
                                "sharebutton"));

                    } else if (elementTag.equals("imageview")) {
                        screen.addChild(loader.parseImageView(parser));
                    } else if (elementTag.equals("label")) {
                        screen.addChild(loader.parseLabel(parser));

                    } else if (elementTag.equals("animations")) {
                        loader.parseAnimations(screen, parser);
                    } else if (elementTag.equals("actions")) {
                        loader.attachActionListener(screen);
                        parseActions(screen, parser);
                    }
                }
                sh.addScreen(screen, true);
            } else if (tag.equals("loadingscreen")) {
                ScreenHolder sh = ScreenHolder.getInstance();

                // The id is fixed. Only font, text_orientation, layout, progressbar, imageview and
                // label children are handled, and there is no actions block.
                Screen screen = new Screen("loadingscreen");

                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) {
                        break;
                    }

                    String elementTag = parser.getName();
                    if (elementTag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (elementTag.equals("text_orientation")) {
                        String orientationType = parser.nextText();
                        if (orientationType.equals("none")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        } else if (orientationType.equals("rot90")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        } else if (orientationType.equals("rot180")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        } else if (orientationType.equals("rot270")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                        }

                    }
                    if (elementTag.equals("layout")) {
                        Layout layout = loader.parseLayout(parser);
                        screen.setLayout(layout);
                    } else if (elementTag.equals("progressbar")) {
                        screen.addChild(loader.parseProgressBar(parser));
                    } else if (elementTag.equals("imageview")) {
                        screen.addChild(loader.parseImageView(parser));
                    } else if (elementTag.equals("label")) {
                        screen.addChild(loader.parseLabel(parser));
                    }
                }
                sh.addScreen(screen, false);
            } else if (tag.equals("pausemenuscreen")) {
                ScreenHolder sh = ScreenHolder.getInstance();

                // Like the main menu, but it also takes adpanel children and is added with false.
                Screen screen = new Screen("pausemenuscreen");

                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) {
                        break;
                    }

                    String elementTag = parser.getName();
                    if (elementTag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (elementTag.equals("text_orientation")) {
                        String orientationType = parser.nextText();
                        if (orientationType.equals("none")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        } else if (orientationType.equals("rot90")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        } else if (orientationType.equals("rot180")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        } else if (orientationType.equals("rot270")) {
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                        }

                    } else if (elementTag.equals("writer_type")) {
                        String writerType = parser.nextText();
                        if (writerType.equals("hex")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_HEX);
                        } else if (writerType.equals("wex")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_WEX);
                        } else if (writerType.equals("string")) {
                            screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
                        }
                    } else if (elementTag.equals("layout")) {
                        Layout layout = loader.parseLayout(parser);
                        screen.setLayout(layout);

                    } else if (elementTag.equals("button")) {
                        screen.addChild(loader.parseButton(parser, "button"));

                    } else if (elementTag.equals("optionbutton")) {
                        screen.addChild(loader.parseButton(parser,
                                "optionbutton"));
                    } else if (elementTag.equals("sharebutton")) {
                        screen.addChild(loader.parseButton(parser,
                                "sharebutton"));

                    } else if (elementTag.equals("imageview")) {
                        screen.addChild(loader.parseImageView(parser));

                    } else if (elementTag.equals("label")) {
                        screen.addChild(loader.parseLabel(parser));

                    } else if (elementTag.equals("adpanel")) {
                        screen.addChild(loader.parseAdPanel(parser));

                    } else if (elementTag.equals("actions")) {
                        loader.attachActionListener(screen);
                        parseActions(screen, parser);
                    }
                }
                sh.addScreen(screen, false);
            } else if (tag.equals("videoscreen")) {
                ScreenHolder sh = ScreenHolder.getInstance();
                // Built from the first two attributes and the game canvas.
                VideoScreen screen = new VideoScreen(
                        parser.getAttributeValue(0),
                        parser.getAttributeValue(1),
                        EMidlet.getInstance().gameCanvas);

                while (true) {
                    if (parser.nextTag() == XmlPullParser.END_TAG) {
                        break;
                    }

                    String elementTag = parser.getName();
                    if (elementTag.equals("fullscreen")) {
                        String fullScreen = parser.nextText();
                        // fullscreen accepts "true" or "1"; anything else sets false.
                        screen.setFullScreen(fullScreen.equals("true") ||
                                fullScreen.equals("1"));
                    } else if (elementTag.equals("actions")) {
                        // The video screen gets a ButtonEventActions listener before its actions
                        // are registered into it.
                        screen.setActionListener(new ButtonEventActions(
                                loader));
                        parseActions(screen, parser);
                    }
                }

                sh.addScreen(screen, true);
            }
        }
    }
}
