/*
 * Holds shared text-drawing state and is the single entry point for drawing and measuring text.
 * The writer type picks the renderer: per-character bitmap font, whole-string bitmap font, or
 * platform font. The bitmap renderers use the current font, looked up by name in the table of
 * loaded fonts, and read the orientation back from here. Fonts must be loaded before they are
 * selected, and saveState keeps one snapshot of type, orientation and font name for restoreState.
 */
package com.rennolix.efw.text;

import com.rennolix.efw.controller.ImageHandler;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class TextWriter {
	public static final int WRITER_TYPE_HEX=0;
	public static final int WRITER_TYPE_WEX=1;
	public static final int WRITER_TYPE_STRING=2;
	/**
	 * Orientations are Sprite transforms, so they pass straight to drawRegion as its transform.
	 */
	public static final int WRITER_ORIENTATION_NONE=Sprite.TRANS_NONE;
	public static final int WRITER_ORIENTATION_ROT90=Sprite.TRANS_ROT90;
	public static final int WRITER_ORIENTATION_ROT180=Sprite.TRANS_ROT180;
	public static final int WRITER_ORIENTATION_ROT270=Sprite.TRANS_ROT270;
	
	private static final TextWriter INSTANCE=new TextWriter();
    private int writerType=WRITER_TYPE_STRING;
    private int orientation=WRITER_ORIENTATION_NONE;
    private Hashtable fonts=new Hashtable();
    private String currentFontName;
    private Font systemFont;
    private Hashtable savedState=new Hashtable();    
	
	/**
	 * Starts in string mode with a small plain monospace platform font, so text can be drawn
	 * before any bitmap font is loaded.
	 */
	private TextWriter(){
	    systemFont=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	public static TextWriter getInstance(){
	    return INSTANCE;
	}
	    
	/**
	 * The bitmap types need a current font name, since Hashtable.get throws NullPointerException
	 * on a null key. An unknown type draws nothing.
	 */
	public void drawText(Graphics g,String text,int x,int y){
	    switch(writerType){
        case WRITER_TYPE_HEX:
            HexFontRenderer.getInstance().draw(g,text,x,y,0,(EFont)fonts.get(currentFontName));
            break;
        case WRITER_TYPE_WEX:
            ImageFontRenderer.draw(g,text,x,y,0,(EFont)fonts.get(currentFontName));
            break;
        case WRITER_TYPE_STRING:
            SystemFontRenderer.draw(g,text,x,y,0,systemFont);
            break;
        }
	}
	
	public int getTextWidth(String text){
	    switch(writerType){
        case WRITER_TYPE_HEX:
            return HexFontRenderer.getInstance().measureWidth(text,(EFont)fonts.get(currentFontName));
        case WRITER_TYPE_WEX:
            return ImageFontRenderer.measureWidth(text,(EFont)fonts.get(currentFontName));
        case WRITER_TYPE_STRING:
            return SystemFontRenderer.measureWidth(text,systemFont);
        default:
            return 0;
        }
	}
	
	public int getTextHeight(String text){
	    switch(writerType){
        case WRITER_TYPE_HEX:
            return HexFontRenderer.getInstance().measureHeight(text,(EFont)fonts.get(currentFontName));
        case WRITER_TYPE_WEX:
            return ImageFontRenderer.measureHeight(text,(EFont)fonts.get(currentFontName));
        case WRITER_TYPE_STRING:
            return SystemFontRenderer.measureHeight(systemFont);
        default:
            return 0;
        }
	}
    
    public void setWriterType(int type){
        writerType=type;
    }    
  
    public int getWriterType(){
        return writerType;
    }
    
    /**
     * Stores only the name, so the font must already be in the table for getFont and drawing to
     * find it; the writer type is left unchanged.
     */
    public void setFont(EFont font){
        currentFontName=font.getFontName();
    }
    
    public EFont getFont(){
        return (EFont)fonts.get(currentFontName);
    }
    
    public EFont getFont(String fontName){
        return (EFont)fonts.get(fontName);
    }
    
    public void clearFont(EFont font){
        ImageHandler.getInstance().clear(font.getFontImagePath());
        fonts.remove(font.getFontName());  
        if (font.getFontName().equals(currentFontName)) { // nothing left to draw it with: the system font
            currentFontName = null;
            writerType = WRITER_TYPE_STRING;
        }
    }
    
    public void clearAllFonts(){
        Enumeration enumeration=fonts.elements();
        while(enumeration.hasMoreElements()){
            ImageHandler.getInstance().clear(((EFont)enumeration.nextElement()).getFontImagePath());
        }
        fonts.clear();
        currentFontName = null; // nothing left to draw it with: the system font
        writerType = WRITER_TYPE_STRING;
    }
    
    /**
     * Fonts whose name is already registered are skipped, and none of them is selected.
     */
    public void loadFonts(EFont[] fonts){
        for (int i = 0; i < fonts.length; i++) {
            if(!this.fonts.containsKey(fonts[i].getFontName())){
                ImageHandler.getInstance().load(fonts[i].getFontImagePath());
                this.fonts.put(fonts[i].getFontName(),fonts[i]);
            }            
        }
    }
    
    public void loadFont(EFont font){
        if(!fonts.containsKey(font.getFontName())){
            ImageHandler.getInstance().load(font.getFontImagePath());
            fonts.put(font.getFontName(),font);
        }     
        // Selects the font only when the table holds a single font, so the first loaded font
        // becomes current and later ones do not. Any type other than TYPE_HEX maps to the
        // whole-string writer.
        if(fonts.size()==1){
            setFont(font);
            setWriterType(font.getFontType()==EFont.TYPE_HEX?WRITER_TYPE_HEX:WRITER_TYPE_WEX);
        }
    }

    public void setSystemFont(Font systemFont){
        this.systemFont=systemFont;
    }
    
    public Font getSystemFont(){
        return systemFont;
    }
    
    public int getOrientation(){
        return orientation;
    }
    
    public void setOrientation(int orientation){
        this.orientation=orientation;
    }

	/**
	 * Overwrites the single snapshot. A null font name is not written, so a name from an earlier
	 * save stays and restoreState brings it back.
	 */
	public void saveState() {
		savedState.put("writerType",new Integer(writerType));
		savedState.put("orientation",new Integer(orientation));
		if (currentFontName!=null){
		    savedState.put("currentFontName",currentFontName);
		}
	}
	public void restoreState() {
	    Object o;
		if ((o=savedState.get("writerType")) != null) {
			this.writerType = Integer.parseInt(o.toString());
		}
		else {
			this.writerType = WRITER_TYPE_STRING;
		}
		// This needs an earlier saveState: without a saved orientation the get returns null and
		// toString throws.
		this.orientation = Integer.parseInt(savedState.get("orientation").toString());
		// The restored name is not checked against the loaded fonts.
		if ((o=savedState.get("currentFontName")) != null) {
			this.currentFontName = o.toString();
		}
		else {
			this.currentFontName = null;
		}		
	}
}
