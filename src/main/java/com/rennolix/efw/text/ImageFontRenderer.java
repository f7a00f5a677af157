/*
 * Draws and measures a whole string as one glyph: the entire text is the key into the font's
 * table, with "?" as fallback, so each key names one picture in the font image.
 */
package com.rennolix.efw.text;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;

final class ImageFontRenderer {
	private static final ImageFontRenderer INSTANCE=new ImageFontRenderer();
	
	static void draw(Graphics g, String text, int x, int y, int anchor, EFont font) {
		int[] mapping = (int[]) font.getMappingHash().get(text);
		if (mapping==null){
			mapping = (int[]) font.getMappingHash().get("?");			
		}
		// The font image is loaded on first use if ImageHandler does not hold it yet.
		if (ImageHandler.getInstance().getImage(font.getFontImagePath())==null){
			ImageHandler.getInstance().load(font.getFontImagePath());
		}
		g.drawRegion(ImageHandler.getInstance().getImage(font.getFontImagePath()), mapping[0], mapping[1], mapping[2], mapping[3], TextWriter.getInstance().getOrientation(), x, y, 0);
	}
	/**
	 * A 90 or 270 degree rotation turns the region's height into on-screen width; transforms other
	 * than these four rotations return -1.
	 */
	static int measureWidth(String text, EFont font) {
		int[] mapping = (int[]) font.getMappingHash().get(text);
		if (mapping==null){
			mapping = (int[]) font.getMappingHash().get("?");
		}
		switch(TextWriter.getInstance().getOrientation()){
		case TextWriter.WRITER_ORIENTATION_NONE:
		case TextWriter.WRITER_ORIENTATION_ROT180:
			return mapping[2];
		case TextWriter.WRITER_ORIENTATION_ROT90:
		case TextWriter.WRITER_ORIENTATION_ROT270:
			return mapping[3];
		}
		return -1;
	}
	static int measureHeight(String text, EFont font) {
		int[] mapping = (int[]) font.getMappingHash().get(text);
		if (mapping==null){
			mapping = (int[]) font.getMappingHash().get("?");
		}
		switch(TextWriter.getInstance().getOrientation()){
		case TextWriter.WRITER_ORIENTATION_NONE:
		case TextWriter.WRITER_ORIENTATION_ROT180:
			return mapping[3];
		case TextWriter.WRITER_ORIENTATION_ROT90:
		case TextWriter.WRITER_ORIENTATION_ROT270:
			return mapping[2];
		}
		return -1;
	}
}
