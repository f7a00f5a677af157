/*
 * Holds one bitmap font: its name, the path of its glyph image, a type flag, and a table from
 * glyph key to the glyph's region in that image. The table is parsed once from a UTF-8 mapping
 * resource while the constructor runs, and renderers look keys up in it to cut the region {x, y,
 * width, height} out of the image.
 */
package com.rennolix.efw.text;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class EFont {
	public static final int TYPE_HEX=0;
	public static final int TYPE_WEX=1;
		
	private String fontName;
	private String fontImagePath;
	private String fontMappingFilePath;
	private int fontType;
	/**
	 * Each value is int[]{x, y, width, height}; when a key appears twice, its last line wins.
	 */
	private Hashtable mappingHash=new Hashtable();
	
	public EFont(String fontName,String fontImage,String fontMapping ,int fontType){
		this.fontName=fontName;
		this.fontImagePath=fontImage;
		this.fontMappingFilePath=fontMapping;
		this.fontType=fontType;
		loadMappings();
	}

	/**
	 * Each line has the form key|x|y|w|h| and the height needs the closing '|', since every number
	 * ends at the next one: "A|0|0|8|10|" stores "A" -> {0, 0, 8, 10}. Read errors are only
	 * printed, and parsing goes on with whatever text was read.
	 */
	private void loadMappings() {
		StringBuffer tmpBuffer = new StringBuffer();
		try {
			InputStream in = this.getClass().getResourceAsStream(fontMappingFilePath);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			int c = 0;
			while ((c = reader.read()) != -1) {
				tmpBuffer.append((char) c);
			}
			in.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Appending '\n' after trimming ends the last line like the others, so the loop, which
		// cuts one line off the front per pass, parses it too.
		String mappings = tmpBuffer.toString().trim() +"\n";		
		while (mappings.indexOf('\n') != -1) {
			int j = mappings.indexOf('\n');
			String line = mappings.substring(0, j);			
			mappings = mappings.substring(j + 1);		
			String key = line.substring(0, line.indexOf('|'));
            line = line.substring(line.indexOf('|') + 1);
			int x = Integer.parseInt(line.substring(0, line.indexOf('|')));
            line = line.substring(line.indexOf('|') + 1);
			int y = Integer.parseInt(line.substring(0, line.indexOf('|')));
            line = line.substring(line.indexOf('|') + 1);
			int w = Integer.parseInt(line.substring(0, line.indexOf('|')));
            line = line.substring(line.indexOf('|') + 1);
			int h = Integer.parseInt(line.substring(0, line.indexOf('|')));
			if (key.length()>1){
				key=unescapeKey(key);
			}
			mappingHash.put(key, new int[]{x, y, w, h});
		}		
	}
	/**
	 * Returns null for an unknown key; the getUnit accessors below index the result directly and
	 * throw NullPointerException instead.
	 */
	public int[] getUnitMapping(String unit){
		return (int[])mappingHash.get(unit);
	}
	public Hashtable getMappingHash(){
		return mappingHash;
	}
	
	public int getUnitX(String unit){
		return ((int[])mappingHash.get(unit))[0];
	}
	
	public int getUnitY(String unit){
		return ((int[])mappingHash.get(unit))[1];
	}
	
	public int getUnitWidth(String unit){
		return ((int[])mappingHash.get(unit))[2];
	}
	
	public int getUnitHeight(String unit){
		return ((int[])mappingHash.get(unit))[3];
	}
	
	public String getFontImagePath() {
		return fontImagePath;
	}
	public String getFontMappingFilePath() {
		return fontMappingFilePath;
	}	
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName=fontName;
	}
	public int getFontType(){
		return fontType;
	}
	
	private static String unescapeKey(String s) {
		 int len = s.length();
		 StringBuffer outBuffer = new StringBuffer(len);
		 int x = 0;
		 while (x < len) {
		 char aChar = s.charAt(x++);
		 if (aChar == '\\') {
		 aChar = s.charAt(x++);
		 if (aChar == 'u') {
		 // Read the xxxx
		 int value = 0;
		 for (int i = 0; i < 4; i++) {
		 aChar = s.charAt(x++);
		 switch (aChar) {
		 case '0':
		 case '1':
		 case '2':
		 case '3':
		 case '4':
		 case '5':
		 case '6':
		 case '7':
		 case '8':
		 case '9':
		 value = (value << 4) + aChar - '0';
		 break;
		 case 'a':
		 case 'b':
		 case 'c':
		 case 'd':
		 case 'e':
		 case 'f':
		 value = (value << 4) + 10 + aChar - 'a';
		 break;
		 case 'A':
		 case 'B':
		 case 'C':
		 case 'D':
		 case 'E':
		 case 'F':
		 value = (value << 4) + 10 + aChar - 'A';
		 break;
		 default:
		 return "?";
		 }
		 }
		 outBuffer.append((char) value);
		 } else {
		 if (aChar == 't')
		 aChar = '\t';
		 else if (aChar == 'r')
		 aChar = '\r';
		 else if (aChar == 'n')
		 aChar = '\n';
		 else if (aChar == 'f')
		 aChar = '\f';
		 outBuffer.append(aChar);
		 }
		 } else
		 outBuffer.append(aChar);
		 }
		 return outBuffer.toString();
		 }
}
