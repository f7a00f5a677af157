/*
 * Displays a text in a box by splitting it at spaces into words, each with its own x and y, so
 * that it can wrap, align and scroll. Each change of text, size, alignment or background reruns
 * layoutText. layoutText measures the words with the shared TextWriter, wraps them at the width
 * less a scroll reserve, aligns them and decides whether a GradientBar is needed. Scrolling only
 * moves the stored word y values and the bar's index. paint advances it every fifth call when
 * automatic shift is on and the label is not selected, and keyPressed moves it by whole lines.
 * pendingShift records the total upward move so the words can be put back when the text starts
 * over.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.util.StringEx;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a text label where simple formatting is possible.
 */
public class Label extends Component implements IFocusable {

    /**
     * Horizontal choices use the low two bits and vertical ones bits 2 and 3, so one of each can
     * be ORed together; layoutText reads them back with the masks 0x3 and 0xc.
     */
    public static final byte LEFT = 0x00;
    public static final byte CENTER = 0x01;
    public static final byte RIGHT = 0x02;
    public static final byte TOP = 0x00;
    public static final byte MIDDLE = 0x04;
    public static final byte BOTTOM = 0x08;
    /**
     * The text actually laid out; when it was set by key, this is the looked-up message, not the
     * key.
     */
    private String text;
    private String textKey;
    /**
     * Words from splitting the text at spaces; a word that is exactly "\n" forces a line break and
     * is never drawn.
     */
    private String[] words;
    private int textWidth, textHeight;
    /**
     * Each word's position inside the label; wordY is what scrolling changes.
     */
    private int[] wordX, wordY;
    private int alignment;
    private int verticalOffset;
    private int horizontalOffset;
    private int marginBetweenLines;
    private GradientBar scrollBar;
    /**
     * Width kept free at the right for the scroll bar; layoutText sets it to 10 once the text's
     * area exceeds the label's, and nothing here sets it back to 0.
     */
    private int scrollReserve;
    private boolean selected;
    private boolean focused;
    private int selectedBorderColor;
    private int selectedBorderSize;
    private boolean automaticShift;
    private boolean scrollBarVisible;
    /**
     * Pixels the words rise per automatic step; 0 means whole lines per step.
     */
    private int shiftVelocity;
    /**
     * Pixels moved since the bar index last advanced, used when the velocity is smaller than a
     * line.
     */
    private int shiftOffset;
    private int shiftCounter;
    /**
     * Total upward move since the text last started over; adding it back to every wordY restores
     * the laid-out positions.
     */
    private int pendingShift;

    /**
     * Constructs a scrollable label with a default text
     * @param text the default text
     * @throws NullPointerException if the text is null
     * @throws IllegalArgumentException if the text is empty
     */
    public Label(String id, String text) {
        super(id);
        if (text == null) {
            throw new NullPointerException();
        } else if (text.equals("")) {
            throw new IllegalArgumentException();
        }

        // Starts top-left aligned with no reserve, before setText runs the first layout.
        this.alignment = Label.LEFT | Label.TOP;
        this.scrollReserve = 0;
        setBgColor(0xffffff);
        setFgColor(0x000000);
        setSelectedBorderColor(0xff0000);
        // The text argument is treated as a message key: it is kept as textKey and its message is
        // what gets measured and laid out.
        setText(text, true);
        setPosition(0, 0);
    }

    public Label(String id, String text, int speed) {
        super(id);
        if (text == null) {
            throw new NullPointerException();
        } else if (text.equals("")) {
            throw new IllegalArgumentException();
        }

        this.alignment = Label.LEFT | Label.TOP;
        this.scrollReserve = 0;
        this.shiftOffset = 0;
        setBgColor(0xffffff);
        setFgColor(0x000000);
        setSelectedBorderColor(0xff0000);
        setText(text, true);
        setPosition(0, 0);
        // Set after the text so the speed can be capped by the laid-out word positions; a nonzero
        // speed also turns automatic shifting on.
        setShiftVelocity(speed);
        // Hides any bar the layout made; a later layout still shows the bar when the velocity is
        // 0.
        setScrollBarVisibility(false);
    }

    /**
     * Recomputes every word position from text, width, height, offsets, margin and alignment, and
     * replaces the scroll bar.
     */
    private void layoutText() {
        int spaceWidth = TextWriter.getInstance().getTextWidth(" ");
        int twoSpaceWidth = TextWriter.getInstance().getTextWidth("  ");
        // Width of a space, newline marker and space; a "\n" word's x is moved left by this much,
        // which also shifts the word laid after it.
        int newLineSpaceWidth = TextWriter.getInstance().getTextWidth(" \n ");
        this.textWidth = TextWriter.getInstance().getTextWidth(text);
        this.textHeight = TextWriter.getInstance().getTextHeight(text);

        // The label is never shorter than textHeight, which serves as the line height below.
        if (this.height < textHeight) {
            this.height = textHeight;
        }

        // Compares areas, not widths: text 300x12 against a 100x30 label gives 3600 > 3000, so 10
        // pixels are reserved before any wrapping is known.
        if (textWidth * textHeight > width * height) {
            scrollReserve = 10;
        }

        words = StringEx.split(text, " ");
        wordX = new int[words.length];
        wordY = new int[words.length];
        // lineEnds[k] becomes the index of the last word on line k.
        int[] lineEnds = new int[words.length];

        for (int i = lineEnds.length - 1; i >= 0; --i) {
            lineEnds[i] = -1;
        }

        int nLines = 1;

        /*
         *     x offset (assumes word1 width is given)
         *     ---|--|---------- pos
         *        |  |
         *     h1 |  |
         *             --------- pos
         *     h2 |  |
         *        |  |
         *        |        ---- pos
         *     h3 |  |
         */
        for (int i = 0; i < words.length; ++i) {
            if (i == 0) { // the first word starts at the offsets
                wordX[i] = horizontalOffset;
                wordY[i] = verticalOffset;
            } else {
                // Each word starts one space after the end of the previous word, on the same line
                // until a break.
                wordX[i] = wordX[i - 1] + TextWriter.getInstance().getTextWidth(words[i - 1]) + spaceWidth;
                wordY[i] = wordY[i - 1];

                // must break the line?
                if ((wordX[i] + TextWriter.getInstance().getTextWidth(words[i]) >
                        width - scrollReserve) || (words[i].equals("\n"))) {

                    // A break happens when the word would cross the width less scrollReserve, or
                    // is exactly "\n"; the word then starts the next line and the previous word
                    // closes the old one.
                    wordX[i] = this.horizontalOffset;

                    if (words[i].equals("\n")) {
                        wordX[i] -= newLineSpaceWidth;
                    }

                    lineEnds[nLines - 1] = i - 1;
                    ++nLines;
                    // Lines step down by textHeight plus the margin, e.g. 12 + 3 gives y values 0,
                    // 15, 30 with no vertical offset.
                    wordY[i] = wordY[i - 1] + textHeight + marginBetweenLines;
                }
            }
        }

        // last line end
        lineEnds[nLines - 1] = words.length - 1;

        // Right and centre alignment move each line as a block; left needs nothing, since lines
        // already start at horizontalOffset.
        if ((alignment & 0x3) == RIGHT ||
                (alignment & 0x3) == CENTER) {

            // for all lines
            for (int i = nLines - 1; i >= 0; --i) {

                if (lineEnds[i] != -1) {

                    int xIncr = 0;

                    // Right example: width 100, last word ending at 60, no reserve: the line moves
                    // 40 right.
                    if ((alignment & 0x3) == RIGHT) {

                        // h offset
                        xIncr = width - (wordX[lineEnds[i]] + TextWriter.getInstance().getTextWidth(words[lineEnds[i]])) - scrollReserve;
                    } else {
                        // more then one word, cancel the extra space (for justification)
                        xIncr = ((words.length == 1) ? 0 : spaceWidth) +
                                width - (wordX[lineEnds[i]] + TextWriter.getInstance().getTextWidth(words[lineEnds[i]]));

                        // Centre example: width 100, line ending at 60, space width 4, reserve 0
                        // gives (4 + 100 - 60) / 2 = 22; the space is left out when the whole text
                        // is one word.
                        xIncr /= 2;
                        xIncr -= scrollReserve / 2;
                    }

                    // The last word moves first, then idx walks back to just after the previous
                    // line's end, or down to index 0 on the first line.
                    wordX[lineEnds[i]] += xIncr;
                    int idx = lineEnds[i] - 1;

                    // line head
                    if (i != 0) {
                        while (idx != lineEnds[i - 1]) {
                            wordX[idx--] += xIncr;
                        }
                    } else { // the first line has no previous line end
                        idx = lineEnds[0] - 1;
                        while (idx >= 0) {
                            wordX[idx--] += xIncr;
                        }
                    }
                }
            }
        }

        // do we need a scroll bar?
        if (wordY[words.length - 1] + textHeight > height & height != 0) {
            // The text is taller than the label, so a new bar replaces any earlier one; a label of
            // height 0 never gets a bar.
            scrollBar = new GradientBar("scroll");

            // The stored visibility flag applies, but a velocity of 0 always shows the bar.
            if (!scrollBarVisible) {
                scrollBar.setVisible(false);
            }

            if (this.shiftVelocity == 0) {
                scrollBar.setVisible(true);
            }
            // The bar fills the reserved strip at the right edge, so with a reserve of 0 it has no
            // width.
            scrollBar.setSize(scrollReserve, height);
            scrollBar.setPosition(width - scrollBar.width, 0);
            scrollBar.setBgColor(0xededed);
            scrollBar.setFgColor(0xbebebe);
            scrollBar.resetEndColor(0xc8c8c8);

            // visible lines
            int vLines = height / (textHeight + marginBetweenLines);
            // One segment per possible top line: 8 lines, height 60 and a line step of 15 give 4
            // visible lines and 5 segments.
            scrollBar.setSegments(nLines - vLines + 1);

        } else {
            // Without a bar, vertical alignment shifts all words by the free space below the text:
            // half for MIDDLE, all for BOTTOM, none for TOP.
            scrollBar = null;

            switch (alignment & 0xc) {
                case MIDDLE: {
                    // E.g. height 60 with 2 lines of step 15 leaves 30, so MIDDLE moves the words
                    // down 15.
                    int yIncr = (height - nLines * (textHeight + marginBetweenLines)) / 2;
                    for (int i = 0; i < wordY.length; ++i) {
                        wordY[i] += yIncr;
                    }
                    break;
                }
                case BOTTOM: {
                    int yIncr = (height - nLines * (textHeight + marginBetweenLines));
                    for (int i = 0; i < wordY.length; ++i) {
                        wordY[i] += yIncr;
                    }
                    break;
                }
            }
        }
    }

    public int getShiftVelocity() {
        return shiftVelocity;
    }

    public void setShiftVelocity(int speed) {
        this.shiftVelocity = speed;

        // no words laid out yet, so there are no y values to limit the speed by
        if (wordY == null) {
            return;
        }

        // Caps the speed at the last word's y plus one line height, e.g. last word at 45 with
        // 12-pixel lines allows at most 57.
        if (speed > (wordY[words.length - 1] + TextWriter.getInstance().getTextHeight(words[0]))) {
            this.shiftVelocity = wordY[words.length - 1] + TextWriter.getInstance().getTextHeight(words[0]);
        }
        // Zero leaves automatic shifting as it was; it is never turned off here.
        if (speed != 0) {
            setAutomaticShift(true);
        }
    }

    public void paint(Graphics g) {
        if (!isVisible()) {
            return;
        }
        // Everything below draws in the label's own coordinates; the translate is undone at the
        // end.
        g.translate(x, y);
        saveGraphicsState(g);

        if (scrollBar != null) {
            if (scrollBar.visible) {
                scrollBar.paint(g);
            }
        }

        // Automatic scrolling only runs while painting: with a bar and not selected, every fifth
        // paint call moves the text one step, so its speed follows the paint rate.
        if (this.automaticShift) {
            if (!this.selected) {
                if (!(scrollBar == null)) {
                    shiftCounter++;
                    if (shiftCounter % 5 == 0) {
                        scrollText(true);
                    }
                }
            }
        }

        if (clipRegionSet) {
            g.setClip(clipRegionX, clipRegionY, clipRegionWidth, clipRegionHeight);
        }

        // Text wider than the label is clipped to it, less the bar's strip when the bar is
        // visible; a set clip region takes precedence in each case.
        if (textWidth > width && height != 0 && width != 0) {

            if (scrollBar != null) {

                if (scrollBar.visible) {
                    if (clipRegionSet) {
                        g.setClip(clipRegionX, clipRegionY, clipRegionWidth, clipRegionHeight);
                    } else {
                        g.setClip(0, 0, (width - scrollReserve + 1), height);
                    }
                } else {
                    if (clipRegionSet) {
                        g.setClip(clipRegionX, clipRegionY, clipRegionWidth, clipRegionHeight);
                    } else {
                        g.setClip(0, 0, width, height);
                    }

                }
            } else {
                if (clipRegionSet) {
                    g.setClip(clipRegionX, clipRegionY, clipRegionWidth, clipRegionHeight);
                } else {
                    g.setClip(0, 0, width, height);
                }

            }
        }

        // A background sprite wins over the colour, and a colour of -1 means no fill.
        if (bg != null) {
            bg.paint(g);
        } else if (bgColor != -1) {
            g.setColor(bgColor);
            g.fillRect(0, 0, width, height);
        }

        // A foreground sprite replaces the text entirely; otherwise each word is drawn at its
        // stored position, skipping "\n" markers.
        if (fg != null) {
            fg.paint(g);
        } else {
            g.setColor(fgColor);
            for (int i = 0; i < words.length; ++i) {
                if (!words[i].equals("\n")) {
                    TextWriter.getInstance().drawText(g, words[i], wordX[i], wordY[i]);
                }
            }
        }

        if (this.focused) {
            g.setStrokeStyle(Graphics.DOTTED);
        }

        // A selected label draws selectedBorderSize nested rectangles in the selected colour
        // instead of the normal border, each one pixel further in.
        if (this.selected) {
            if (selectedBorderSize > 0) {
                g.setColor(selectedBorderColor);
                for (int i = 0; i < selectedBorderSize; ++i) {
                    g.drawRect(i, i, width - 2 * i - 1, height - 2 * i - 1);
                }


            }
        } else {
            if (borderSize > 0) {
                g.setColor(borderColor);
                for (int i = 0; i < borderSize; ++i) {
                    g.drawRect(i, i, width - 2 * i - 1, height - 2 * i - 1);
                }
            }
        }
        restoreGraphicsState(g);
        g.translate(-x, -y);

    }

    public int getMarginBetweenLines() {
        return marginBetweenLines;
    }

    /**
     * Only read by layoutText, so it takes effect at the next text, size, alignment or background
     * change.
     */
    public void setMarginBetweenLines(int marginBetweenLines) {
        this.marginBetweenLines = marginBetweenLines;
    }

    public boolean isAutomaticShiftOn() {
        return automaticShift;
    }

    public void setAutomaticShift(boolean a) {
        this.automaticShift = a;
    }

    /**
     * Applies to the current bar and to bars made by later layouts, though a layout shows the bar
     * anyway when the velocity is 0.
     */
    public void setScrollBarVisibility(boolean a) {
        this.scrollBarVisible = a;
        if (scrollBar != null) {
            scrollBar.setVisible(a);
        }
    }

    public boolean getScrollBarVisibility() {
        return scrollBarVisible;
    }

    public void pointerPressed(int x, int y) {
    }

    /**
     * Moves the text one step up and returns whether it did; it returns false with no bar or when
     * the bar is already on its last segment.
     */
    private boolean scrollText(boolean forward) {
        if (scrollBar != null) {
            if (scrollBar.getIndex() < scrollBar.getSegments() - 1) {
                if (forward) {
                    shiftOffset += getShiftVelocity();
                }

                // Whole-line steps advance the index every call; for smaller speeds shiftOffset
                // collects pixels until a line height is reached, e.g. speed 3 with 12-pixel lines
                // advances every fourth call.
                if (getShiftVelocity() == 0 || getShiftVelocity() == TextWriter.getInstance().getTextHeight(words[0]) ||
                        !forward) {
                    scrollBar.setIndex(scrollBar.getIndex() + 1);
                } else {
                    if (shiftOffset >= TextWriter.getInstance().getTextHeight(words[0])) {
                        scrollBar.setIndex(scrollBar.getIndex() + 1);
                        shiftOffset = 0;
                    }
                }
                if (forward) {
                    // On reaching the last segment, or once the last word has risen above the top,
                    // adding pendingShift back restores every word and the bar returns to segment
                    // 0, so automatic scrolling loops.
                    if (scrollBar.getIndex() == scrollBar.getSegments() - 1 ||
                            wordY[words.length - 1] + TextWriter.getInstance().getTextHeight(words[words.length - 1]) <= 0) {
                        if (scrollBar != null) {

                            // set word y coordinates
                            int offset = pendingShift;
                            for (int i = words.length - 1; i >= 0; --i) {
                                wordY[i] += offset;
                            }
                            scrollBar.setIndex(0);
                            shiftOffset = 0;
                            pendingShift = 0;
                        }
                        return true;
                    }
                }
                // what the words move now, to be given back when the text starts over
                pendingShift += (getShiftVelocity() == 0 || !forward) ? TextWriter.getInstance().getTextHeight(words[0]) : getShiftVelocity();
                // Backward calls and speed 0 move each word up by its own text height, other calls
                // by the speed.
                for (int i = words.length - 1; i >= 0; --i) {
                    if (getShiftVelocity() == 0 || !forward) {
                        wordY[i] = wordY[i] - TextWriter.getInstance().getTextHeight(words[i]);
                    } else {
                        wordY[i] = wordY[i] - getShiftVelocity();
                    }
                }
                return true;
            }
        }
        return false;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        // Read only by layoutText, so it applies from the next layout.
        this.horizontalOffset = horizontalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Sets the alignment 
     * @param align the alignment
     */
    public void setAlignment(int align) {
        // Takes effect at once, since it reruns the layout.
        this.alignment = align;
        layoutText();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // The label widens to the text width plus 4 when the text is at least as wide as the label
        // but narrower than the screen; setSize lays out, then the layout below runs again.
        if (TextWriter.getInstance().getTextWidth(text) >= this.width &&
                TextWriter.getInstance().getTextWidth(text) < ResolutionHandler.getInstance().getScreenWidth()) {
            setSize(TextWriter.getInstance().getTextWidth(text) + 4, height);
        }
        layoutText();
    }

    /**
     * All components must be able to set the text by the predefined values 
     * using resources.
     */
    public void setText(String key, boolean messageKey) {
        // With messageKey the argument is kept as textKey and replaced by its message; otherwise
        // textKey keeps its earlier value.
        if (messageKey) {
            this.textKey = key;
            key = LocalizationSupport.getMessage(this.textKey);

        }
        setText(key);
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        layoutText();
    }

    public void setBg(EFLiteSprite bg) {
        super.setBg(bg);
        layoutText();
    }

    public int getSelectedBorderColor() {
        return selectedBorderColor;
    }

    public void setSelectedBorderColor(int selectedBorderColor) {
        this.selectedBorderColor = selectedBorderColor;
    }

    public int getSelectedBorderSize() {
        return selectedBorderSize;
    }

    public void setSelectedBorderSize(int selectedBorderSize) {
        this.selectedBorderSize = selectedBorderSize;
    }
    
    /**
     * Keys 202 and 221 move the words down a line and the bar back one; 208 and 222 move forward
     * through scrollText. When either cannot move, and always for 205 and 225, focus is dropped;
     * other keys are ignored.
     */
    public final void keyPressed(int keyCode) {
        boolean process = false;
        switch (keyCode) {
            case 202:
            case 221:
                // Words move down by their own heights only while a bar exists and is past its
                // first segment.
                for (int i = words.length - 1; i >= 0; --i) {
                    if (scrollBar != null) {

                        if (scrollBar.getIndex() > 0) {
                            process = true;
                            wordY[i] = wordY[i] + TextWriter.getInstance().getTextHeight(words[i]);
                        }
                    }
                }
                if (process) {
                    // The backward move is taken out of pendingShift and shiftOffset, so a later
                    // restart or step count starts from the new position; shiftOffset stops at 0.
                    pendingShift -= TextWriter.getInstance().getTextHeight(words[0]);
                    shiftOffset = shiftOffset - TextWriter.getInstance().getTextHeight(words[0]);
                    if (shiftOffset < 0) {
                        shiftOffset = 0;
                    }

                    scrollBar.setIndex(scrollBar.getIndex() - 1);
                }

                if (!process) {
                    break;
                }
                return;
            case 205:
            case 225:
                break;
            case 208:
            case 222:
                boolean ret = scrollText(false);
                if (!ret) {
                    break;
                }
                return;
            default:
                return;
        }
        this.setFocused(false);
    }

    public void setFocused(boolean a) {
        this.focused = a;
        // Gaining focus while selected fires the listener's actionPerformed; losing focus only
        // clears the flag.
        if (this.focused) {
            if (this.selected) {
                if (actionListener != null) {
                    actionListener.actionPerformed();
                }
            }
        }
    }

    public boolean isFocused() {
        return this.focused;
    }

    public void setSelected(boolean a) {
        // Selection only takes effect when the text needs a bar; otherwise nothing changes and no
        // one is told. The listener hears of the change before the flag is stored.
        if (!(scrollBar == null)) {
            if (actionListener != null) {
                if (a) {
                    actionListener.onSelected();
                } else {
                    actionListener.onDeselected();
                }
            }
            this.selected = a;

            // With automatic shift on, the bar is shown only while selected, and paint stops
            // automatic scrolling during that time.
            if (isAutomaticShiftOn()) {
                setScrollBarVisibility(a);

            }
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * For translations, we must provide the key of a text item.
     * All components must be able to set the text by the predefined values 
     * using resources.
     * @return the key of the text
     */
    public String getTextKey() {
        return textKey;
    }

}
