/*
 * Paints a single text inside a panel over an optional background colour and sprite, followed by
 * the foreground sprite and border. Text that fits is centred; longer text is split on spaces and
 * wrapped word by word into a vertically centred block. The layout rules match AdPanel's text ads.
 * textX and textY record where the text starts after each paint.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.util.StringEx;

import javax.microedition.lcdui.Graphics;

/**
 * Text object to use in the advertisement screen.
 */
public class BuyText extends Component {
    private String text;
    /**
     * textX and textY are the top-left of the last drawn text in panel-local coordinates and are
     * written only by paint.
     */
    private int textX;
    private int textY;

    /**
     * Create a new {@code BuyText}
     * @param id id of the component
     */
    public BuyText(String id) {
        super(id);
        // Defaults to 150 by 150 at the origin.
        width = 150;
        height = 150;
        x = 0;
        y = 0;
    }

    /**
     * Gets the text of the component
     * @return {@code text}
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text of the component
     * @param text text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g) {
        if (!visible) return;

        g.translate(x, y);

        saveGraphicsState(g);

        // Always clips to its own bounds; the clip region from setClipRegion is not applied here.
        g.setClip(0, 0, width, height);

        if (bgColor != -1) {
            g.setColor(bgColor);
            // Fills width-1 by height-1 pixels.
            g.fillRect(0, 0, width - 1, height - 1);
        }
        if (bg != null) bg.paint(g);

        g.setColor(fgColor);
        String text = this.text;
        // Text that fits is centred both ways; 90 pixels of text in a 150-pixel panel starts at x
        // 30.
        if (TextWriter.getInstance().getTextWidth(text) <= width) {
            textX = (width - TextWriter.getInstance().getTextWidth(text)) / 2;
            textY = (height - TextWriter.getInstance().getTextHeight(text)) / 2;
            TextWriter.getInstance().getTextWidth(text);
            TextWriter.getInstance().getTextHeight(text);
            TextWriter.getInstance().drawText(g, text, textX, textY);
        } else {
            // wrap the words over several lines
            String[] texts = StringEx.split(text, " ");
            int nol;
            // The line count is the ceiling of the total width over the panel width, so 320 over
            // 150 gives 3.
            if (TextWriter.getInstance().getTextWidth(text) % width == 0) {
                nol = TextWriter.getInstance().getTextWidth(text) / width;
            } else {
                nol = (TextWriter.getInstance().getTextWidth(text) / width) + 1;
            }
            int j = 0, k = 0;
            textX = 0;
            // Centres the estimated block vertically; with height 150 and 3 lines of 16, the first
            // line starts at y 51.
            int lineY = (height - (nol * TextWriter.getInstance().getTextHeight(text))) / 2;
            textY = lineY;
            TextWriter.getInstance().getTextHeight(text);
            // The pen advances by each word plus a space and wraps before the next word would pass
            // the right edge; the bounds check guards the last word.
            for (int i = 0; i < texts.length; i++) {
                TextWriter.getInstance().drawText(g, texts[j], k, lineY);
                k += TextWriter.getInstance().getTextWidth(texts[j] + " ");
                if ((i + 2) <= texts.length) {
                    if ((k + TextWriter.getInstance().getTextWidth(texts[j + 1] + " ")) > width) {
                        lineY += TextWriter.getInstance().getTextHeight(" ");
                        k = 0;
                    }
                }
                j++;
            }
        }

        if (fg != null) fg.paint(g);

        g.setColor(borderColor);
        // The border is drawn as borderSize concentric one-pixel rectangles moving inward.
        for (int i = 0; i < borderSize; i++) {
            g.drawRect(i, i, width - (i * 2) - 1, height - (i * 2) - 1);
        }

        restoreGraphicsState(g);
        g.translate(-x, -y);
    }
}
