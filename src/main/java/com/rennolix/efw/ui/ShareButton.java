package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;

/**
 *  A ShareButton is a Button which also has a speech bubble text called usertext.This bubble text
 *  appears at time of selection of the button.
 */
public class ShareButton extends Button {
	
	private int bubbleX;
	private int bubbleY;
	private int bubbleWidth;
	private int bubbleHeight;
	
	private boolean placedAbove;
	private int arrowX;
	
	/**
	 * Constructor initializes ShareButton with a unique id to invoke functions in it.
	 * @param id id of ShareButton.
	 */
	public ShareButton(String id) {
		super(id);
	}
	
	/**
	 * Sets position of ShareButton.
	 */
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		
		// The bubble's place depends on both position and text, so it is recomputed when either
		// changes.
		layoutBubble();
	}
	
	public void setText(String s) {
		super.setText(s);
		
		layoutBubble();
	}
	
	public void paint(Graphics g) {
		saveGraphicsState(g);
		
		g.translate(x, y);
		
		if(bg != null) {
			bg.paint(g);
		}
		
		if(fg != null) {
			fg.paint(g);
		}
		
		if(selected) {
			g.setColor(0xff0000);
			g.drawRect(0, 0, width - 1, height - 1);
			
			// Bubble
			TextWriter.getInstance().saveState();
			TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
			
			g.setColor(0x000000);
			g.fillRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 8, 8);
			
			g.setColor(0xffffff);
			g.drawRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 8, 8);
			
			// Line
			g.setColor(0x000000);
			// Arrow is 8 px wide and 8 px long, tip on the button edge and base on the bubble's
			// side.
			g.fillTriangle(arrowX, placedAbove ? -(8 + 1) : height + 8, 
					arrowX + 8, placedAbove ? -(8 + 1) : height + 8,  
					arrowX + 4, placedAbove ? 0 : height);  
			
			g.setColor(0xffffff);
			g.drawLine(arrowX + 4, placedAbove ? 0 : height, 
					arrowX, placedAbove ? -8 : height + 8);
			
			g.drawLine(arrowX + 4, placedAbove ? 0 : height,  
					arrowX + 8, placedAbove ? -8 : height + 8);
			
			// String
			g.setColor(0xffffff);
			
			TextWriter.getInstance().drawText(g, text,
					bubbleX + 5, bubbleY + 1);
			
			TextWriter.getInstance().restoreState();
		}
		
		g.translate(-x, -y);
		
		restoreGraphicsState(g);
	}
	
	private void layoutBubble() {
		// Without text the bubble fields keep their previous values, zero at first.
		if(text == null) {
			return;
		}
		
		// Writer state is saved and restored so measuring in string mode leaves the caller's
		// writer settings unchanged.
		TextWriter.getInstance().saveState();
		TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
		
		// 10 px of padding; the text is drawn at bubbleX + 5, giving 5 px on each side.
		bubbleWidth = TextWriter.getInstance().getTextWidth(text) + 10;
		bubbleHeight = TextWriter.getInstance().getTextHeight(text);
		
		// Compared with the default width, not the current canvas. Buttons on the left half anchor
		// the bubble to their left edge, the others to their right edge.
		if(x < (ResolutionHandler.getInstance().getDefaultWidth() / 2)) {
			bubbleX = 0;
			arrowX = 0 + 8;
		} else {
			bubbleX = width - bubbleWidth;
			// The arrow is 8 wide, so starting 16 in from the right edge leaves 8 px to the
			// bubble's end.
			arrowX = width - 8 - 8; // as far in from the bubble's right end as on the left
		}
		
		// Buttons in the top half get the bubble below, the others above, each 8 px away to fit
		// the arrow.
		if(y < (ResolutionHandler.getInstance().getDefaultHeight() / 2)) {
			bubbleY = height + 8;
			placedAbove = false;
		} else {
			bubbleY = -bubbleHeight - 8;
			placedAbove = true;
		}
	
		TextWriter.getInstance().restoreState();
	}
}
