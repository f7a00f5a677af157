package com.rennolix.efw.ui;

import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;

/**
 * TextBox is one of the matrix input devices to enter a text. Characters are
 * picked from a grid by keys or by pointer presses. setSelected method of the
 * class is used to select or deselect the TextBox, setFocused to activate or
 * deactivate it. A selected and unfocused TextBox is outlined with a dotted
 * rectangle. To get an entered text, getText method of the class is used. 
 * It is possible to set a text in the TextBox before activating and entering a new text. 
 */

public class TextBox extends Component implements IFocusable {
	
	/**
	 * The entered text sits on the top line. The character grid starts textCharSetOffsetY below
	 * it, with cells spaced by the char offsets.
	 */
	private int charOffsetX;
	private int charOffsetY;
	
	private int textCharSetOffsetY; // offsetY for char set which is shown below from entered text
	
	private int charWidth;
	private int charHeight;
	
	private int rowCount;
	private int columnCount;
	
	private int maxTextLength;
	
	private int cursorAlpha;
	private boolean fadingIn;
	private boolean replaceOnInput;
	
	/**
	 * The last three entries are controls found by position: length-2 is backspace, length-1 is
	 * OK. setCharSet always appends them, so they must stay last.
	 */
	private String[] charSet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", 
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", " ","c", "OK"}; 
	

	private int[] charX; // charset x positions
	private int[] charY; // charset y positions
	
	private String text; // entered text
	
	private int selectedIndex;
	
	private boolean focused;
	private boolean selected;

	/**
	 * Constructor initializes TextBox with a unique id to invoke it's methods to render. 
	 * @param id of the TextBox.
	 */
	public TextBox(String id) {
		super(id);
		
		if(TextWriter.getInstance().getFont() == null) {
			TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
		}
		
		selected = false;
		focused = false;
		x = 0;
		y = 0;
		replaceOnInput = false;
	
		fgColor = 0x000000;
		borderColor = 0xff0000;
		
		width = 145;
		autoResize = true;
		
		charOffsetX = 5;
		charOffsetY = 5;
		
		cursorAlpha = 0;
		fadingIn = true;
		
		textCharSetOffsetY = 40; 
		
		charWidth = 0;
		charHeight = 0;
		rowCount = 0;
		columnCount = 0;
		maxTextLength = 8;
		
		text = "";
		selectedIndex = 0;
	}

	public void setCharOffsetX(int charOffsetX) {
		this.charOffsetX = charOffsetX;
		initializePositions();
	}

	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		initializePositions();
	}
	
	public void setCharOffsetY(int charOffsetY) {
		this.charOffsetY = charOffsetY;
	}
	
	/**
	 * Sets a char set for the textbox. Char set is a a grid of characters. User should specify only the characters. 
	 * <param name="charSet"> char set for textbox.</param>
	 */
	public void setCharSet(String[] charSet) {
		String[] temp = new String[charSet.length + 3];
		System.arraycopy(charSet, 0, temp, 0, charSet.length);
		temp[temp.length - 3] = " "; // SPACE
		temp[temp.length - 2] = "c"; // BACK_SPACE
		temp[temp.length - 1] = "OK"; // OK
		
		this.charSet = temp;
		initializePositions();
	}
	
	/**
	 * The maxiumum length of the text which can be entered.
	 * @param maxTextSize the maxiumum length of the text.
	 */
	public void setMaxTextSize(int maxTextSize) {
		this.maxTextLength = maxTextSize;
	}
	
	/**
	 * After this method is called, selected index of char set is changed. 
	 * @param selectedIndex selected index of char set.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	
	public void setText(String text) {
		replaceOnInput = true;
		this.text = text;
	}
	
	public void setTextCharSetOffsetY(int textCharSetOffsetY) {
		this.textCharSetOffsetY = textCharSetOffsetY;
	}
	
	/**
	 * Returns char set of the textbox. 
	 * @return char set of the textbox.
	 */
	public char[] getCharSet() {
		// Leaves out the three controls and returns only the first char of each entry.
		char[] charSet = new char[this.charSet.length - 3];
		for(int i = 0; i < charSet.length; i++) {
			charSet[i] = this.charSet[i].charAt(0);
		}
		
		return charSet;
	}
	
	/**
	 * Returns maxiumum length of the text which can be entered to the textbox.
	 * @return maxiumum length of the text.
	 */
	public int getMaxTextLength() {
		return maxTextLength;
	}
	
	/**
	 * Returns the text entered to the textbox.
	 * @return entered text to the textbox.
	 */
	public String getText() {
		return text;
	}
	
	public int getTextCharSetOffsetY() {
		return textCharSetOffsetY;
	}

	public void initializePositions() {
		charX = new int[charSet.length];
		charY = new int[charSet.length];
		
		for(int i = 0; i < charSet.length; i++) {
			// Only single-char entries count, so "OK" does not widen cells. charWidth is never
			// reset, so it keeps the widest entry seen by any earlier call.
			if(TextWriter.getInstance().getTextWidth(charSet[i]) > charWidth && charSet[i].length() == 1) {
				charWidth = TextWriter.getInstance().getTextWidth(charSet[i]);
			}
		}
		
		// The first entry's height is used for every row.
		charHeight = TextWriter.getInstance().getTextHeight(charSet[0]);

		// Example: width 145, charWidth 10, offset 5 gives 9 columns; 39 entries then make 5 rows,
		// the last holding 3. If a cell is wider than width, columnCount is 0 and the modulo below
		// throws ArithmeticException.
		columnCount = width / (charWidth + charOffsetX);
		
		if(charSet.length % columnCount == 0) {
			rowCount = charSet.length / columnCount;
		} else {
			rowCount = (charSet.length / columnCount) + 1;
		}
		
		int index = 0;
		for(int y = 0; y < rowCount; y++) {
			for(int x = 0; x < columnCount; x++) {
				charX[index] = (x * (charWidth + charOffsetX));
				charY[index] = textCharSetOffsetY + (y * (charHeight + charOffsetY));
				
				index++;
				if(index == charSet.length) {
					break;
				}
			}
		}
		
		if(autoResize) {
			// Calls super.setSize because this class's setSize would run initializePositions
			// again.
			super.setSize(width, charY[charSet.length - 1] + charHeight + charOffsetY);
		}
		
		// Shifts the grid by half the space right of the last column. Example: 145 - 120 - 10 = 15
		// moves every cell 7 px.
		if(columnCount < charX.length) { // More than one row, so center the grid horizontally within the width 
			int diff = width - charX[columnCount - 1] - charWidth;
			if(diff != 0) {
				for(int i = 0; i < charX.length; i++) {
					charX[i] += diff / 2;
				}
			}
		}
	}
	
	public void pointerPressed(int pointerX, int pointerY) {
		if(!enabled) return;
		
		// Presses at zero or negative coordinates are ignored.
		if(pointerX > 0 && pointerY > 0) {
			// The first press after setText only clears the preset text and is consumed.
			if(replaceOnInput) {
				text = "";
				replaceOnInput = false;
				return;
			}
			
			for(int i = 0; i < charSet.length; i++) {
				// Pointer coordinates are made relative to the box. An entry is hit between its x
				// and the next entry's x. The last entry on a row has no right neighbour, so only
				// its row is checked and it takes everything to its right.
				if(i == charSet.length - 1) { // selected char is ok, the last on its row
					if((pointerY - getY()) > charY[i] && (pointerY - getY()) < charY[i] + charHeight) {
						selectedIndex = i;
						setFocused(false);
					}
					break;
				} else if(charY[i] != charY[i + 1]) { // selected char is the last one on its row
					if((pointerY - getY()) > charY[i] && (pointerY - getY()) < charY[i] + charHeight) {
						selectedIndex = i;
						if(selectedIndex == charSet.length - 2) { // selected char is BACKSPACE
							if(text.length() != 0) {
								text = text.substring(0, text.length() - 1);
							}
						} else if(text.length() < maxTextLength) {
							text = text + charSet[selectedIndex];
						}
						break;
					}
				} else if((pointerX -  getX()) > charX[i] && (pointerX -  getX()) < charX[i + 1] && (pointerY -  getY()) > charY[i] && (pointerY -  getY()) < charY[i] + charHeight) {
					selectedIndex = i;
					if(selectedIndex == charSet.length - 2) { // selected char is BACKSPACE
						if(text.length() != 0) {
							text = text.substring(0, text.length() - 1);
						}
					} else {
						if(text.length() < maxTextLength) {
							text = text + charSet[selectedIndex];
						}
					}
					break;
				}
			}
		}
	}

	public void keyPressed(int keyCode) {
		if(!enabled) return;
		
		switch(keyCode) {
			// These codes all enter the selected entry: backspace deletes, OK unfocuses, anything
			// else appends up to maxTextLength.
			case -203:
			case 205:
			case 225:
				if(replaceOnInput) {
					text = "";
					replaceOnInput = false;
				}
				
				if(selectedIndex == charSet.length - 2) { // selected char is BACKSPACE
					if(text.length() != 0) {
						text = text.substring(0, text.length() - 1);
					}
				} else if(selectedIndex == charSet.length - 1) { // selected char is OK
					setFocused(false);
				} else { // selected char is a letter
					if(text.length() < maxTextLength) {
						text = text + charSet[selectedIndex];
					}
				}				
			break;
			
			case 206:
			case 224:
				selectedIndex = (++selectedIndex) % charSet.length;
			break;
			
			case 204:
			case 223:
				selectedIndex =  (--selectedIndex) < 0 ? charSet.length - 1 : selectedIndex;
			break;
			
			case 208:
			case 222:
				// Down one row. Past the last row it wraps to the same column in the first row.
				if(selectedIndex + columnCount < charSet.length) {
					selectedIndex += columnCount;
				} else {
					selectedIndex = selectedIndex % columnCount;
				}
			break;
			
			case 202:
			case 221:
				// Up one row. From the first row it wraps to the same column on the last row if
				// that row has it, else the row above. Example: 39 entries, 9 columns: index 2
				// goes to 38, index 5 goes to 32.
				if(selectedIndex - columnCount >= 0) {
					selectedIndex -= columnCount;
				} else if(selectedIndex < charSet.length % columnCount) {
					selectedIndex = charSet.length - (charSet.length % columnCount) + selectedIndex;
				} else {
					selectedIndex = charSet.length - (charSet.length % columnCount) - columnCount + selectedIndex;
				}
			break;
		}
	}
	
	public void paint(Graphics g) {
		if(!visible) return;
		
		g.translate(x, y);
		
		saveGraphicsState(g);
		
		// Restore to initial clip if not set manually
		if(clipRegionSet) {
			g.setClip(clipRegionX, clipRegionY, clipRegionWidth, clipRegionHeight);
		} else {
			g.setClip(0, 0, width, height);
		}
		
		// Paint background
		if(bgColor != 0xffffffff) {
			g.setColor(bgColor);
			g.fillRect(0, 0, width, height);
		}
		
		g.setColor(fgColor);
		
		// Paint graphics
		if(bg != null) {
			bg.paint(g);
		}
		
		// Paint text
		TextWriter.getInstance().drawText(g, text,(width / 2) - (TextWriter.getInstance().getTextWidth(text) / 2) - charOffsetX, 0);
		
		// Paint text box chars
		for(int i = 0; i < charSet.length; i++) {
			g.setColor(fgColor);
			TextWriter.getInstance().drawText(g, charSet[i], charX[i],charY[i]);
			
			if(enabled) {
				if(focused && i == selectedIndex) {
					// Pulses by 50 per paint between 0 and 255, so its speed follows the paint
					// rate. The colour keeps red full and raises green and blue together, going
					// from red to white.
					cursorAlpha += fadingIn ? 50 : -50;
					
					if(cursorAlpha >= 255) {
						cursorAlpha = 255;
						fadingIn = false;
					} else if(cursorAlpha <= 0) {
						cursorAlpha = 0;
						fadingIn = true;
					}
					
					g.setColor(0xff0000 + (cursorAlpha << 8) + cursorAlpha);
					g.drawRect(charX[i], charY[i], TextWriter.getInstance().getTextWidth(charSet[i]), charHeight);
					
					restoreGraphicsState(g);
				}
			}
		}
		
		// Paint cursor
		if(enabled) {
			if(focused && text.length() < maxTextLength) {
				g.setColor(0xff0000 + (cursorAlpha << 8) + cursorAlpha);
				g.drawLine((width + TextWriter.getInstance().getTextWidth(text)) / 2, 0, (width + TextWriter.getInstance().getTextWidth(text)) / 2, charHeight);
			}
		}
		
		if(fg != null) {
			fg.paint(g);
		}
	
		g.setColor(borderColor);
		// Draws the border as borderSize nested one-pixel rectangles, each one pixel further in.
		for(int i = 0; i < borderSize; i++) {
			g.drawRect(i, i, width - (i * 2) - 1, height - (i * 2) - 1);
		}
		
		if(selected && !focused) {
			g.setStrokeStyle(Graphics.DOTTED);
			g.setColor(0x797777);
			g.drawRect(0, 0, width - 1, 
					height - 1);
		}
		
		restoreGraphicsState(g);
		
		g.translate(-x, -y);
	}
	
	public void setFocused(boolean focused) {
		this.focused = focused;
	}
	
	public boolean isFocused() {
		return focused;
	}
	
	public void setSelected(boolean selected) {
		if(actionListener != null) {
			// The listener fires only on a real change, before the field is updated.
			if(this.selected != selected) {
				if(selected) {
					actionListener.onSelected();
				} else {
					actionListener.onDeselected();
				}
			}
		}
		
		this.selected = selected; 
	}

	public boolean isSelected() {
		return selected;
	}

}
