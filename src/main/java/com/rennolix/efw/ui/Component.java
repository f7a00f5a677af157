/*
 * Abstract base for screen widgets. It holds the id, position, size, colours, border, optional
 * background and foreground sprites, an action listener and an optional clip region. A subclass's
 * paint translates to x and y, saves the graphics state, draws in local coordinates, then restores
 * the state and undoes the translation. Colour fields use -1 for unset. With autoResize on,
 * setting a sprite resizes the component to fit the larger sprite.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.IActionListener;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
    /**
     * Always non-null and non-empty, which the constructor enforces.
     */
    String id;
    /**
     * x and y are in the parent's coordinates; painting translates by them so drawing is local.
     */
    int x;
    int y;
    int height;
    int width;
    boolean enabled;
    boolean visible;
    /**
     * Only setBg and setFg read autoResize; autoPos is only stored and exposed here.
     */
    boolean autoResize;
    boolean autoPos;
    /**
     * bgColor, fgColor and borderColor use -1 to mean no colour.
     */
    int bgColor;
    int fgColor;
    int borderColor;
    int borderSize;
    EFLiteSprite bg;
    EFLiteSprite fg;
    /**
     * The saved state has a single slot, so each save must be restored before the same component
     * saves again.
     */
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;
    /**
     * The clip region is in component-local coordinates and is used by subclasses that check
     * clipRegionSet.
     */
    protected int clipRegionX;
    protected int clipRegionY;
    protected int clipRegionWidth;
    protected int clipRegionHeight;
    /**
     * Once true it is never cleared by this class.
     */
    protected boolean clipRegionSet;
    private int savedColor;
    private int savedStrokeStyle;
    IActionListener actionListener;

    public Component(String id) {
        // An empty id is rejected as well as a null one.
        if (id == null) throw new NullPointerException();
        if (id.equals("")) throw new IllegalArgumentException();

        this.id = id;
        visible = true;
        enabled = true;
        autoPos = true;
        autoResize = true;
        // Defaults to a one-pixel border with no colour, no fill or text colour, and a 100 by 20
        // size.
        borderSize = 1;
        borderColor = -1;
        bgColor = -1;
        fgColor = -1;
        width = 100;
        height = 20;
    }

    public abstract void paint(Graphics g);

    public IActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isAutoPos() {
        return autoPos;
    }

    public void setAutoPos(boolean autoPos) {
        this.autoPos = autoPos;
    }

    public EFLiteSprite getBg() {
        return bg;
    }

    public void setBg(EFLiteSprite bg) {
        this.bg = bg;
        if (autoResize) {
            // bg must be non-null while autoResize is on; with a 40 by 20 fg and a 30 by 30 bg,
            // the size becomes 40 by 30.
            width = fg == null ? bg.getWidth() : Math.max(fg.getWidth(), bg.getWidth());
            height = fg == null ? bg.getHeight() : Math.max(fg.getHeight(), bg.getHeight());
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public EFLiteSprite getFg() {
        return fg;
    }

    public void setFg(EFLiteSprite fg) {
        this.fg = fg;
        if (autoResize) {
            // The same rule as setBg: fg must be non-null while autoResize is on, and the larger
            // sprite sets each dimension.
            width = bg == null ? fg.getWidth() : Math.max(fg.getWidth(), bg.getWidth());
            height = bg == null ? fg.getHeight() : Math.max(fg.getHeight(), bg.getHeight());
        }
    }

    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
    }

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only the fields change; sprites and Button alignment are not recomputed.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void move(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    /**
     * Saves clip, colour and stroke style but not the translation, which callers undo themselves.
     */
    final void saveGraphicsState(Graphics g) {
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
        savedColor = g.getColor();
        savedStrokeStyle = g.getStrokeStyle();
    }

    final void restoreGraphicsState(Graphics g) {
        // Restores the exact clip, colour and stroke saved by the last saveGraphicsState on this
        // component.
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        g.setColor(savedColor);
        g.setStrokeStyle(savedStrokeStyle);
    }

    /**
 Sets the rendering clip region used while painting, instead of (0,0,width,height).

 @param x left coordinate of the clip region
 @param y top coordinate of the clip region
 @param w width of the clip region
 @param h height of the clip region
     */
    public void setClipRegion(int x, int y, int w, int h) {
        // Replaces the default clip of 0, 0, width, height that subclasses otherwise use while
        // painting.
        clipRegionX = x;
        clipRegionY = y;
        clipRegionWidth = w;
        clipRegionHeight = h;
        clipRegionSet = true;
    }

}
