/*
 * Draws and measures text with a bitmap font one character at a time, looking each character up in
 * the font's table with the "?" glyph as fallback. Glyphs advance by their unrotated width, along
 * x for unrotated and 180° text and along y for 90° and 270° text, and each region is drawn with
 * the writer's orientation as its transform.
 */
package com.rennolix.efw.text;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;

final class HexFontRenderer {	
	private static final HexFontRenderer INSTANCE=new HexFontRenderer();
	public static HexFontRenderer getInstance(){
		return INSTANCE;
	}
	
	final void draw(Graphics g, String text, int x, int y, int anchor, EFont font) {
		String[] chars=splitChars(text);		
		int offset=0;
		for (int i = 0; i < chars.length; i++) {
			int[] mapping = (int[]) font.getMappingHash().get(chars[i]);
			if (mapping==null){
				mapping = (int[]) font.getMappingHash().get("?");
			}
			int _x=x,_y=y;
			switch(TextWriter.getInstance().getOrientation()){
			case TextWriter.WRITER_ORIENTATION_NONE:
				_x=x+offset;
				offset+=mapping[2];
				break;
			case TextWriter.WRITER_ORIENTATION_ROT180:
				offset+=mapping[2];
				// Reversed orientations fill from the far end: widths 5 and 7 total 12, so the
				// first glyph lands at x+7 and the second at x. The total is measured through
				// TextWriter, so font must be its current font.
				_x=x+(TextWriter.getInstance().getTextWidth(text)-offset);
				break;
			case TextWriter.WRITER_ORIENTATION_ROT90:
				_y=y+offset;
				offset+=mapping[2];
				break;
			case TextWriter.WRITER_ORIENTATION_ROT270:
				offset+=mapping[2];
				_y=y+(TextWriter.getInstance().getTextHeight(text)-offset);
				break;
			}		
			if (ImageHandler.getInstance().getImage(font.getFontImagePath())==null){
				ImageHandler.getInstance().load(font.getFontImagePath());
			}
			g.drawRegion(ImageHandler.getInstance().getImage(font.getFontImagePath()), mapping[0], mapping[1], mapping[2], mapping[3], TextWriter.getInstance().getOrientation(), _x, _y, 0);
		}
	}	
	private static String[] splitChars(String text) {
		String[] chars=new String[text.length()];
		for(int i=0;i<text.length();i++){
			chars[i]=text.substring(i,i+1);
		}
		return chars;
	}
	/**
	 * Sums glyph widths along the run and keeps the tallest glyph across it; a 90 or 270 degree
	 * rotation swaps the two. Glyphs 5x9 and 7x8 give 12 by 9 unrotated and 9 by 12 at ROT90, and
	 * empty text gives 0.
	 */
	private int measure(String text, EFont font, boolean width) {
		String[] chars=splitChars(text);
		int result=0;
		for (int i = 0; i < chars.length; i++) {
			int[] mapping = (int[]) font.getMappingHash().get(chars[i]);
			if (mapping==null){
				mapping=(int[]) font.getMappingHash().get("?");
			}
			switch(TextWriter.getInstance().getOrientation()){
			case TextWriter.WRITER_ORIENTATION_NONE:
			case TextWriter.WRITER_ORIENTATION_ROT180:
				if (width){
					result+=mapping[2];
				}
				else{
					if (mapping[3]>result){
						result=mapping[3];
					}
				}
				break;
			case TextWriter.WRITER_ORIENTATION_ROT90:
			case TextWriter.WRITER_ORIENTATION_ROT270:
				if (width){
					if (mapping[3]>result){
						result=mapping[3];
					}
				}
				else{
					result+=mapping[2];
				}
				break;
			}
		}
		return result;
	}
	final int measureWidth(String text, EFont font) {
		return measure(text,font,true);
	}
	final int measureHeight(String text, EFont font) {
		return measure(text,font,false);
	}
}
