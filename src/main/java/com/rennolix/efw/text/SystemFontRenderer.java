/*
 * Draws and measures text with a platform Font, setting that font on the Graphics before each
 * draw.
 */
package com.rennolix.efw.text;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class SystemFontRenderer {
	private static final SystemFontRenderer INSTANCE=new SystemFontRenderer();

	static void draw(Graphics g, String text, int x, int y, int anchor, Font systemFont) {
		g.setFont(systemFont);
		g.drawString(text,x,y, 0);
	}
	static int measureWidth(String text, Font systemFont) {
		return systemFont.stringWidth(text);
	}
	/**
	 * This is the font's line height, so the text plays no part.
	 */
	static int measureHeight(Font systemFont) {
		return systemFont.getHeight();
	}
}
