/*
 * Paints an advertisement taken from GameModeHandler inside a panel with optional background
 * colour, sprites and border, and only while the game mode is the advertisement or demo mode. Each
 * paint does one of three things with the ad. If none is held, it asks the handler for one. If the
 * handler reports the held ad as no longer alive, it drops it. Otherwise it draws the ad, either
 * as a centred image or as centred or word-wrapped text. The drawn ad's bounds are kept so a red
 * selection rectangle can outline it, and focusing an enabled panel fires an OPENURL action with
 * the ad's address.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.Advertisement;
import com.rennolix.efw.manager.GameModeHandler;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.util.StringEx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Panel used for advertisements
 */
public class AdPanel extends Component implements IFocusable {
    /**
     * Only becomes true in the advertisement or demo mode, because setSelected forces it false
     * elsewhere; paint then outlines the ad in red.
     */
    private boolean selected = false;
    private Advertisement ad;
    /**
     * adLeft, adTop, adRight and adBottom are the bounds of the last drawn ad in panel-local
     * coordinates; they are zeroed whenever no ad is held.
     */
    private int adLeft;
    private int adTop;
    private int adRight;
    private int adBottom;

    /**
     * Create a new {@code AdPanel}
     * @param id id of the component
     */
    public AdPanel(String id) {
        // Defaults to a 150 by 150 panel at the origin.
        super(id);
        width = 150;
        height = 150;
        x = 0;
        y = 0;
    }

    /**
     * {@inheritDoc}
     */
    public final void keyPressed(int keyCode) {

    }

    /**
     * Sets the advertisement, ignoring {@code null}.
     *
     * @param ad advertisement to show
     */
    private void setAd(Advertisement ad) {
        // A null ad from the handler leaves the field as it was, so the next paint takes the no-ad
        // branch again and retries.
        if (ad == null) return;
        this.ad = ad;
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g) {
        // only painted in the advertisement and demo modes
        if (!visible ||
                !(GameModeHandler.getInstance().getMode() == GameModeHandler.ADVERTISEMENT
                || GameModeHandler.getInstance().getMode() == GameModeHandler.DEMO
                )) {
            return;
        }
        // All drawing below uses panel-local coordinates; the translation is undone as the last
        // step.
        g.translate(x, y);

        // Clip, colour and stroke are changed below, so they are saved first and restored before
        // the translation is undone.
        saveGraphicsState(g);

        if (clipRegionSet) {
            g.setClip(
                    clipRegionX,
                    clipRegionY,
                    clipRegionWidth,
                    clipRegionHeight);
        } else {
            // Without an explicit clip region, drawing is limited to the panel's own bounds.
            g.setClip(0, 0, width, height);
        }

        // A colour of -1 means no background fill.
        if (bgColor != -1) {
            g.setColor(bgColor);
            g.fillRect(0, 0, width, height);
        }
        if (bg != null) bg.paint(g);

        // When a new ad is fetched here, nothing of it is drawn on this paint; it first appears on
        // the next paint.
        if (ad == null) {
            adLeft = 0;
            adTop = 0;
            adRight = 0;
            adBottom = 0;
            setAd(GameModeHandler.getInstance().getAd());
        } else if (!GameModeHandler.getInstance().isAlive(ad, true)) {
            // A replacement is requested only while the handler is not loading ads; otherwise the
            // next paint takes the null branch, which asks without that check.
            ad = null;
            if (!GameModeHandler.getInstance().isLoadingAds()) {
                setAd(GameModeHandler.getInstance().getAd());
            }
        } else if (ad.getAdType() == Advertisement.IMAGE_AD) {
            // image advertisement
            Image img = (Image) ad.getAdData();
            // A wider image is drawn from the left edge and clipped, so its bounds are capped at
            // the panel width; for a 100-pixel image in a 150-pixel panel, adLeft is 25 and
            // adRight is 125.
            if (img.getWidth() > width) {
                adLeft = 0;
                adRight = width;
            } else {
                adLeft = (width - img.getWidth()) / 2;
                adRight = (width + img.getWidth()) / 2;
            }
            // The same rule applies vertically; an image taller than the panel is pinned to the
            // top.
            if (img.getHeight() > height) {
                adTop = 0;
                adBottom = height;
            } else {
                adTop = (height - img.getHeight()) / 2;
                adBottom = (height + img.getHeight()) / 2;
            }
            // In MIDP an anchor of 0 means top-left, so adLeft and adTop are the image's corner.
            g.drawImage(img, adLeft, adTop, 0);
        } else if (ad.getAdType() == Advertisement.TEXT_AD) {
            // text advertisement

            TextWriter.getInstance().saveState();
            // The writer's state is saved before switching to string mode and is restored once the
            // text is drawn.
            TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
            g.setColor(fgColor);
            String text = (String) ad.getAdData();
            final int twidth = TextWriter.getInstance().getTextWidth(text);
            final int theight = TextWriter.getInstance().getTextHeight(text);
            // Text that fits is centred both ways; 90 pixels of text in a 150-pixel panel gives
            // adLeft 30 and adRight 120.
            if (twidth <= width) {
                adLeft = (width - twidth) / 2;
                adTop = (height - theight) / 2;
                adRight = (width + twidth) / 2;
                adBottom = (height + theight) / 2;
                TextWriter.getInstance().drawText(g, text, adLeft, adTop);
            } else {
                String[] texts = StringEx.split(text, " ");
                int nol;
                // The line count is the ceiling of the total width over the panel width, so 320
                // over 150 gives 3 lines.
                if (twidth % width == 0) {
                    nol = twidth / width;
                } else {
                    nol = (twidth / width) + 1;
                }
                int j = 0, k = 0;
                adLeft = 0;
                adRight = width;
                // Centres the estimated block vertically; with height 150 and 3 lines of 16, lineY
                // and adTop are 51 and adBottom is 99.
                int lineY = (height - (nol * theight)) / 2;
                adTop = lineY;
                adBottom = (height + (nol * theight)) / 2;
                // j always equals i, and k is the x pen position within the current line.
                for (int i = 0; i < texts.length; i++) {
                    TextWriter.getInstance().drawText(g, texts[j], k, lineY);
                    k += TextWriter.getInstance().getTextWidth(texts[j] + " ");
                    // The bounds check is needed because the last word has no next word to
                    // measure.
                    if ((i + 2) <= texts.length) {
                        // If the next word plus a space would pass the right edge, the pen moves
                        // down one line height and back to x 0.
                        if ((k + TextWriter.getInstance().getTextWidth(texts[j + 1] + " ")) > width) {
                            lineY += TextWriter.getInstance().getTextHeight(" ");
                            k = 0;
                        }
                    }
                    j++;
                }
            }
            TextWriter.getInstance().restoreState();
        }

        // The foreground sprite is drawn over the ad.
        if (fg != null) fg.paint(g);

        g.setColor(borderColor);
        // The border is made of borderSize concentric one-pixel rectangles, each drawn one pixel
        // further inward.
        for (int i = 0; i < borderSize; i++) {
            g.drawRect(i, i, width - (i * 2) - 1, height - (i * 2) - 1);
        }

        if (selected)
        {
            // The red outline uses the stored ad bounds, so it tracks the ad drawn in this paint.
            g.setColor(255,0,0);
            g.drawRect(adLeft, adTop, adRight - adLeft, adBottom - adTop);
        }

        // Restoring happens before the translation is undone, matching the order of the setup.
        restoreGraphicsState(g);
        g.translate(-x, -y);
    }

    /**
     * {@inheritDoc}
     */
    public void pointerPressed(int x, int y) {

    }

    /**
     * Opens the advertisement's address when focused and enabled.
     *
     * @param in focused
     */
    public void setFocused(boolean in) {
        if (in) {
            if (enabled && ad != null) {
                // Only an enabled panel holding an ad opens its address; focusing with false does
                // nothing.
                Action act = new Action(this, "OPENURL", ad.getAddress());
                act.doAction();
            }
        }
    }

    public boolean isFocused() {
        // Focus is never stored, because setFocused only triggers the action.
        return false;
    }

    public void setSelected(boolean in) {
        if ((GameModeHandler.getInstance().getMode() != GameModeHandler.ADVERTISEMENT
                && GameModeHandler.getInstance().getMode() != GameModeHandler.DEMO)) {
            // Outside the advertisement and demo modes, selection is forced off without notifying
            // the listener.
            selected = false;
        } else {
            // The listener is told only about a real change, and before the field changes, so
            // isSelected still returns the old value during the callback.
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

    public boolean isSelected() {
        return selected;
    }
}
