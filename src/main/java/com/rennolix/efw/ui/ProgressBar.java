package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.util.ColorEx;

import javax.microedition.lcdui.Graphics;

/**
 * Draws an int value as a percentage, either as a frame of an animation, a horizontal box fill, or
 * a filled or outlined arc. Every formula divides by 100 and nothing clamps value, so values
 * outside 0..100 draw past either end.
 */
public class ProgressBar extends Component {
	
	public static final int ANIMATION = 10; 
	public static final int BOX_FILL = 11;
	public static final int CIRCULAR_FILL = 12;
	public static final int CIRCULAR_LINE = 13;
	 
	private int value = 0;
	private int type = BOX_FILL;
	private int colorMode = NORMAL;
	private int margin = 1;
	private int fillOffsetX = 0;
	private int fillOffsetY = 0;
	
	private int transColor;

	public static final int NORMAL = 100;
	public static final int FADE = 101;
	public static final int GRADIENT = 102;
	
	public ProgressBar(String id) {
		super(id);
		bgColor = 0x000000;
		fgColor = 0xffffff;
		borderColor = 0xffffff;
		transColor = 0xffffff;
		width = 100;
		height = 10;
	}

	public int getColorMode() {
		return colorMode;
	}

	/**
	 * Set color mode without ANIMATION, BOX_FILL etc.
	 * @param colorMode
	 */
	public void setColorMode(int colorMode) {
		if(type < NORMAL && type > GRADIENT) {
            throw new IllegalArgumentException();
        }
		this.colorMode = colorMode;
	}

	public int getFillOffsetX() {
		return fillOffsetX;
	}
	
	public int getFillOffsetY() {
		return fillOffsetY;
	}
	
	public void setFillOffset(int offsetX, int offsetY) {
		this.fillOffsetX = offsetX;
		this.fillOffsetY = offsetY;
	}
	
	public int getMargin() {
		return margin;
	}
	
	public void setMargin(int margin) {
		this.margin = margin;
	}
	
	public int getTransColor() {
		return transColor;
	}

	public void setTransColor(int transColor) {
		this.transColor = transColor;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		if(type < ANIMATION && type > CIRCULAR_LINE) {
            throw new IllegalArgumentException();
        }
		this.type = type;
		
		// force the size to actual image size in ANIMATION 
		if(type == ANIMATION && fg != null) {
			// borderSize << 1 is twice the border, one for each side, so the outer size wraps the
			// image exactly.
			width = fg.getWidth() + (borderSize << 1);
			height = fg.getHeight() + (borderSize << 1);
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	public void increaseValue(int amount) {
		value += amount;
	}
	
	public void setFg(EFLiteSprite fg) {
		super.setFg(fg);
		
		// force the size to actual image size in ANIMATION
		if(type == ANIMATION) {
			width = fg.getWidth() + (borderSize << 1);
			height = fg.getHeight() + (borderSize << 1);
		}
	}
	
	public void paint(Graphics g) {
		saveGraphicsState(g);
		int x0 = g.getTranslateX();
		int y0 = g.getTranslateY();
		
		g.translate(x, y);
		
		// Adjust the inner rect on border, margin and variable _fillOffsets
		int interiorWidth = width - (fillOffsetX + borderSize + margin << 1);
		int interiorHeight = height - fillOffsetY - (borderSize + margin << 1);
		
		switch(type) {
			case ANIMATION:
				// No border is allowed for animation type
				if(borderSize > 0) {
					// This clears borderSize on the component itself, so it stays zero after this
					// paint and for any later type.
					borderSize = 0;
				}
				
				if(bg != null) {
					ImageHandler.getInstance().load(bg.getImageId());
					setSize(bg.getWidth(), bg.getHeight());
					
					// the value is used for finding the current frame in background frame
					bg.setFrame(((bg.getFrameSequenceLength() - 1) * value) / 100);
					bg.paint(g);
		
				}
				
				if(fg != null) {
					ImageHandler.getInstance().load(fg.getImageId());
					
					// the value is used for finding the current frame
					fg.setFrame(((fg.getFrameSequenceLength() - 1) * value) / 100);
					fg.paint(g);
				} 
			break;
			
			case BOX_FILL:
				// Draw int the inner border
				if(bg != null) { 
					// If background image has given, just paint it. Meanwhile, translate the coords by the margin and fill offsets
					bg.setPosition(0, 0);
					bg.paint(g);
					// With a background image the border is not added to the translation, only the
					// margin and fill offsets.
					g.translate(margin + fillOffsetX, margin + fillOffsetY);
				} else {
					if(borderSize > 0) { // If the border size is bigger than zero, draw it.
						g.setColor(borderColor);
						g.fillRect(0,0, width,height); // paint outer border
						g.setColor(bgColor);
						g.fillRect(borderSize,borderSize, width - (borderSize << 1), height - (borderSize << 1)); // paint inner space for border
						// Margin and offsets are applied only here, so with no background and
						// borderSize 0 the fill starts at 0,0.
						g.translate(borderSize + margin + fillOffsetX, borderSize + margin + fillOffsetY);
					}
				}
				
				// Draw the progress inside the border
				if(fg != null) {
					// If foreground image for progress bar has been given, just paint it.
					if(clipRegionSet) {
						g.setClip(clipRegionX, clipRegionY, clipRegionWidth, clipRegionHeight);
					} else {
						// Clips the tiled image to the filled width, so the last tile is cut at
						// the exact progress edge.
						g.setClip(0,0,interiorWidth * value / 100, interiorHeight);
					}
					fg.setPosition(0,0);
					// the value is used for paint as much as image in horizontally 
					while(fg.getX() < (interiorWidth * value) / 100) {
						fg.paint(g);
						fg.move(fg.getWidth(), 0);
					}
				} else { // Change the color for specified progress value
					switch(colorMode) {
						case NORMAL:
							g.setColor(fgColor);
							g.fillRect(0,0, interiorWidth * value / 100, interiorHeight);
						break;
						
						case FADE:
							g.setColor(ColorEx.getMidColor(transColor, fgColor, value, 100));
							g.fillRect(0,0, interiorWidth * value / 100, interiorHeight);
						break;
						
						case GRADIENT:
				        	// One column per pixel, each coloured by its place across the full
				        	// interior width, so colours stay put while the fill grows. Example:
				        	// interior 92 at value 50 draws columns 45 down to 0.
				        	for(int i = (interiorWidth * value / 100) - 1; i >= 0; i--) {
				        		g.setColor(ColorEx.getMidColor(transColor, fgColor, i, interiorWidth));
				        		g.drawLine(i,0, i,interiorHeight - 1);
				        	}
				        break;
					}
				}
			break;
			
			case CIRCULAR_FILL:
				if(bg != null) {
					// If background image has given, just paint it. Meanwhile, translate the coords by the margin and fill offsets
					bg.setPosition(0, 0);
					bg.paint(g);
					g.translate(margin + fillOffsetX, margin + fillOffsetY);
				} else {
					if(borderSize > 0) { // If the border size is bigger than zero, draw it.
						g.setColor(borderColor);
						g.fillArc(0,0, width,height, 0,360); // paint outer border
						g.setColor(bgColor);
						g.fillArc(borderSize,borderSize, width - (borderSize << 1),height - (borderSize << 1), 0,360); // paint inner space for border
						g.translate(borderSize + margin + fillOffsetX, borderSize + margin + fillOffsetY);
					}
				}
				
				// Draw the progress inside the border
				switch(colorMode) {
					case NORMAL:
						g.setColor(fgColor);
						// MIDP angles run counterclockwise from 3 o'clock. Starting at 450 - sweep
						// ends the arc at 12 o'clock, so it grows clockwise from the top. Example:
						// value 25 gives sweep 90 and start 360, from 3 o'clock up to 12.
						g.fillArc(0,0, interiorWidth,interiorHeight, 450 - ((value * 360) / 100), (value * 360) / 100);
					break;
					
					case FADE:
						g.setColor(ColorEx.getMidColor(transColor, fgColor, value, 100));
						g.fillArc(0,0, interiorWidth,interiorHeight, 450 - ((value * 360) / 100), (value * 360) / 100);
					break;
					
					case GRADIENT:
			        	// One-degree slices. The slice at 12 o'clock gets transColor and colours
			        	// move toward fgColor going clockwise. The loop includes i == sweep, so a
			        	// slice is drawn even at value 0.
			        	for(int i = (value * 360) / 100; i >= 0; i--) {
			        		g.setColor(ColorEx.getMidColor(transColor, fgColor,(value * 360) / 100 - i,360));
			        		g.fillArc(0,0, interiorWidth,interiorHeight, 450 - (value * 360) / 100 + i, 1);
			        	}
			        break;
				}
			break;
			
			case CIRCULAR_LINE:
				if(bg != null) { // If background image has given, just paint it. Meanwhile, translate the coords by the margin and fill offsets
					bg.setPosition(0, 0);
					bg.paint(g);
					g.translate(margin + fillOffsetX, margin + fillOffsetY);
				} else {
					if(borderSize > 0) {
						g.setColor(borderColor);
						g.fillArc(0,0, width,height, 0,360); // paint outer border
						g.setColor(bgColor);
						g.fillArc(borderSize,borderSize, width - (borderSize << 1),height - (borderSize << 1), 0,360); // paint inner space for border
						g.translate(borderSize + margin + fillOffsetX, borderSize + margin + fillOffsetY);
					}
				}
				
				// Draw the progress inside the border
				switch(colorMode) {
					case NORMAL:
						g.setColor(fgColor);
						g.drawArc(0,0, interiorWidth,interiorHeight, 450 - ((value * 360) / 100), (value * 360) / 100);
					break;
					
					case FADE:
						g.setColor(ColorEx.getMidColor(transColor, fgColor, value, 100));
						g.drawArc(0,0, interiorWidth ,interiorHeight, 450 - ((value * 360) / 100), (value * 360) / 100);
					break;
					
					case GRADIENT:
			        	for(int i = (value * 360) / 100; i >= 0; i--) {
			        		g.setColor(ColorEx.getMidColor(transColor, fgColor, ((value * 360) / 100) - i,360));
			        		g.drawArc(0,0, interiorWidth,interiorHeight, 450 - ((value * 360) / 100) + i, 1);
			        	}
			        break;
				}
			break;
		}
		// Undoes every translation made above in one step, whichever branch ran, by returning to
		// the origin captured on entry.
		g.translate(x0 - g.getTranslateX(), y0 - g.getTranslateY());
		restoreGraphicsState(g);
		
	}

}
