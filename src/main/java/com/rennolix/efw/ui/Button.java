/*
 * A button with two looks chosen by the selected flag. The normal look draws a background sprite
 * or a rounded colour fill, then the foreground sprite, text and a rounded border, all turned grey
 * when the button is disabled. The selected look draws the same layers from its own sprites,
 * colours and border size. Text and both foreground sprites are placed by LEFT, RIGHT or CENTER
 * alignment plus horizontal and vertical offsets. Changing the position or an offset re-runs
 * setAlignment to place the sprites again. Selection changes call the listener's onSelected or
 * onDeselected, and focusing calls actionPerformed.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;

public class Button extends Component implements IFocusable {
    /**
     * Alignment values; any other value leaves the sprites where they are, and drawText then draws
     * no text.
     */
    public static final byte LEFT = 0;
    public static final byte RIGHT = 1;
    public static final byte CENTER = 2;
    /**
     * Package-visible, so same-package code can read it without going through setSelected.
     */
    boolean selected;
    private int alignment;
    private int selectedFgColor;
    private int selectedBgColor;
    private int selectedBorderColor;
    /**
     * Starts at 0, so the selected look has no border until this is set.
     */
    private int selectedBorderSize;
    /**
     * verticalOffset shifts text and sprites down from the centre line; horizontalOffset is an
     * inset from the left edge for LEFT or the right edge for RIGHT, and CENTER ignores it.
     */
    private int verticalOffset;
    private int horizontalOffset;
    private EFLiteSprite selectedBg;
    private EFLiteSprite selectedFg;
    /**
     * text is what gets drawn; textKey is only set when the text came from a localization key.
     */
    String text;
    private String textKey;

    public Button(String id) {
        super(id);
        // -1 marks a colour as unset; paint skips a fill or border whose colour is -1.
        selectedBgColor = -1;
        bgColor = -1;
        fgColor = -1;
        borderColor = -1;
        selectedBorderColor = -1;
        selectedFgColor = -1;
        // No sprites exist yet, so this only records the alignment.
        setAlignment(CENTER);
    }

    public void keyPressed(int key) {

    }

    public void paint(Graphics g) {
        if (!visible) return;

        g.translate(x, y);

        saveGraphicsState(g);

        if (clipRegionSet) {
            g.setClip(
                    clipRegionX,
                    clipRegionY,
                    clipRegionWidth,
                    clipRegionHeight);
        } else {
            g.setClip(0, 0, width, height);
        }

        // The two branches are the complete normal and selected looks; nothing is shared between
        // them.
        if (!selected) {
            if (bg != null) {
                bg.paint(g);
            } else if (bgColor != -1) {
                if (enabled) {
                    g.setColor(bgColor);
                } else {
                    // A disabled button greys out its fill, text and border with RGB 60, 60, 60
                    // instead of its own colours.
                    g.setColor(60, 60, 60);
                }
                // Corners are rounded with an 8-pixel arc; the border below uses the same arc so
                // the two line up.
                g.fillRoundRect(0, 0, width, height, 8, 8);
            }
            if (fg != null) fg.paint(g);
            if (text != null && !text.equals("")) {
                if (enabled) {
                    g.setColor(fgColor);
                } else {
                    g.setColor(60, 60, 60);
                }
                drawText(g);
            }
            // A border is drawn only when it has a positive size and a colour that is set.
            if (borderSize > 0 && borderColor != -1) {
                if (enabled) {
                    g.setColor(borderColor);
                } else {
                    g.setColor(60, 60, 60);
                }
                for (int i = 0; i < borderSize; i++) {
                    g.drawRoundRect(i, i, width - (i * 2) - 1, height - (i * 2) - 1, 8, 8);
                }
            }
        } else {
            // The selected look has no disabled grey; setSelected keeps selected false while the
            // button is disabled.
            if (selectedBg != null) {
                selectedBg.paint(g);
            } else if (selectedBgColor != -1) {
                g.setColor(selectedBgColor);
                g.fillRoundRect(0, 0, width, height, 8, 8);
            }
            if (selectedFg != null) selectedFg.paint(g);
            if (text != null && !text.equals("")) {
                g.setColor(selectedFgColor);
                drawText(g);
            }
            if (selectedBorderSize > 0 && selectedBorderColor != -1) {
                g.setColor(selectedBorderColor);
                for (int i = 0; i < selectedBorderSize; i++) {
                    g.drawRoundRect(i, i, width - (i * 2) - 1, height - (i * 2) - 1, 8, 8);
                }
            }
        }

        restoreGraphicsState(g);
        g.translate(-x, -y);
    }

    /**
     * Moving the button re-applies the alignment so the sprite placement is computed again.
     */
    public void setPosition(int newx, int newy) {
        super.setPosition(newx, newy);
        setAlignment(alignment);
    }

    public void move(int dx, int dy) {
        super.move(dx, dy);
        setAlignment(alignment);
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * This is the single place that positions both foreground sprites; the offset and position
     * setters go through it.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        positionSprite(fg);
        positionSprite(selectedFg);
    }

    /**
     * Positions are in button-local coordinates and are always centred vertically. For width 100,
     * a 20-pixel sprite and horizontalOffset 5, LEFT gives x 5, RIGHT gives x 75 and CENTER gives
     * x 40.
     */
    private void positionSprite(EFLiteSprite sprite) {
        if (sprite == null) return;

        switch (alignment) {
            case LEFT:
                sprite.setPosition(horizontalOffset, (height - sprite.getHeight()) / 2 + verticalOffset);
                break;
            case RIGHT:
                sprite.setPosition(width - sprite.getWidth() - horizontalOffset, (height - sprite.getHeight()) / 2 + verticalOffset);
                break;
            case CENTER:
                sprite.setPosition((width - sprite.getWidth()) / 2, (height - sprite.getHeight()) / 2 + verticalOffset);
                break;
        }
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
        setAlignment(alignment);
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        setAlignment(alignment);
    }

    public EFLiteSprite getSelectedBg() {
        return selectedBg;
    }

    /**
     * Unlike setSelectedFg, the sprite is not positioned here and keeps its own position.
     */
    public void setSelectedBg(EFLiteSprite selectedBg) {
        this.selectedBg = selectedBg;
    }

    public int getSelectedBgColor() {
        return selectedBgColor;
    }

    public void setSelectedBgColor(int selectedBgColor) {
        this.selectedBgColor = selectedBgColor;
    }

    /**
     * One call sets both the normal and the selected fill; call setSelectedBgColor afterwards if
     * the selected fill should differ.
     */
    public void setBgColor(int bgColor) {
        super.setBgColor(bgColor);
        setSelectedBgColor(bgColor);
    }

    /**
     * This also overwrites the selected text colour, so set a different one only after this call.
     */
    public void setFgColor(int fgColor) {
        super.setFgColor(fgColor);
        setSelectedFgColor(fgColor);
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

    public EFLiteSprite getSelectedFg() {
        return selectedFg;
    }

    public void setSelectedFg(EFLiteSprite selectedFg) {
        this.selectedFg = selectedFg;
        positionSprite(selectedFg);
    }

    public int getSelectedFgColor() {
        return selectedFgColor;
    }

    public void setSelectedFgColor(int selectedFgColor) {
        this.selectedFgColor = selectedFgColor;
    }

    public String getText() {
        return text;
    }

    /**
     * textKey is left unchanged, so it can still name an earlier key.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setText(String text, boolean isKey) {
        if (isKey) {
            textKey = text;
            // With isKey, the argument is treated as a key and the localized message is what gets
            // drawn; getTextKey returns the key.
            text = LocalizationSupport.getMessage(textKey);
        }
        this.setText(text);
    }

    /**
     * Uses the same placement rules as positionSprite but measures the text with TextWriter; width
     * 100, text width 40 and horizontalOffset 5 give x 55 for RIGHT.
     */
    private void drawText(Graphics g) {

        switch (alignment) {
            case LEFT:
                TextWriter.getInstance().drawText(g, text, horizontalOffset, (height - TextWriter.getInstance().getTextHeight(text)) / 2 + verticalOffset);
                break;
            case RIGHT:
                TextWriter.getInstance().drawText(g, text, width - horizontalOffset - TextWriter.getInstance().getTextWidth(text), (height - TextWriter.getInstance().getTextHeight(text)) / 2 + verticalOffset);
                break;
            case CENTER:
                TextWriter.getInstance().drawText(g, text, (width - TextWriter.getInstance().getTextWidth(text)) / 2, (height - TextWriter.getInstance().getTextHeight(text)) / 2 + verticalOffset);
                break;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean in) {
        if (!enabled) {
            // A disabled button is forced unselected without notifying the listener.
            selected = false;
        } else {
            // The listener is called only on a real change and before the field is updated, so it
            // still sees the old value.
            if (actionListener != null && selected != in) {
                if (in) {
                    actionListener.onSelected();
                } else {
                    actionListener.onDeselected();
                }
            }
            selected = in;
        }
    }

    public void pointerPressed(int x, int y) {
    }

    public void setFocused(boolean in) {

        if (in) {
            // Focus acts as a press: only focusing with true fires actionPerformed, and the focus
            // state is not kept.
            if (actionListener != null) actionListener.actionPerformed();

        }
    }

    public boolean isFocused() {
        return false;
    }

    public String getTextKey() {
        return textKey;
    }
}
