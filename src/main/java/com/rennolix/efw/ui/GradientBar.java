/*
 * Paints a component as a background fill, then one horizontal band out of `segments` equal bands,
 * then optional nested rounded borders. Package callers choose the band with setSegments and
 * setIndex. paint reads those together with the inherited colors, position and size.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.util.ColorEx;

import javax.microedition.lcdui.Graphics;

final class GradientBar extends Component {
    /**
     * Number of equal horizontal bands the height is divided into; it must be nonzero before
     * paint, which divides by it.
     */
    private int segments;
    /**
     * Zero-based band to fill; with height 100 and 3 segments, index 1 covers y+33 to y+66.
     */
    private int index = 0;
    private int endColor = fgColor;

    GradientBar(String name) {
        super(name);
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        // Paint background
        if (this.bgColor == 0) {
            g.setColor(240, 240, 240);
            g.fillRect(this.x, this.y, this.width, this.height);
        } else if (this.bgColor != 0
                && this.bgColor != -1) {
            g.setColor(this.bgColor);
            g.fillRect(this.x, this.y, this.width, this.height);
        }
        // Paint foreground
        if (this.endColor == 0) {
            if (this.fgColor == 0) {
                g.setColor(240, 240, 240);
                g.fillRect(this.x, this.y + (this.index * this.height / this.segments),
                        this.width, ((this.index + 1) * this.height / this.segments) - (this.index * this.height / this.segments));
            } else if (this.fgColor != 0
                    && this.fgColor != -1) {
                g.setColor(this.fgColor);
                g.fillRect(this.x, this.y + (this.index * this.height / this.segments),
                        this.width, ((this.index + 1) * this.height / this.segments) - (this.index * this.height / this.segments));
            }
        } else {
            // Otherwise one vertical line is drawn per column, and column x+width-1-i gives weight
            // width-i to fgColor. The rightmost column is therefore pure fgColor, and the leftmost
            // is almost endColor.
            for (int i = this.width - 1; i >= 0; i--) {
                g.setColor(ColorEx.getMidColor(fgColor, endColor, this.width - i, this.width));
                g.drawLine(this.x + this.width - 1 - i, this.y
                        + (this.index * this.height / this.segments), this.x + this.width
                        - 1 - i, this.y + ((this.index + 1) * this.height / this.segments));
            }
        }
        // Paint border
        if (this.borderSize != 0) {
            if (this.borderColor != -1) {
                g.setColor(this.borderColor);
                // Each pass is inset one pixel on every side, so borderSize 2 draws two concentric
                // rounded rectangles.
                for (int i = 0; i < this.borderSize; i++) {
                    g.drawRoundRect(this.x + i, this.y + i, this.width - i * 2 - 1,
                            this.height - i * 2 - 1, 4, 4);
                }
            }
        }
    }
    
    public final int getSegments() {
        return this.segments;
    }

    final void setSegments(int segments) {
        this.segments = segments;
    }

    public final int getIndex() {
        return index;
    }

    final void setIndex(int index) {
        this.index = index;
    }
    
    public final void resetEndColor(int color){
        endColor=0x00C8C8C8;
    }
}
