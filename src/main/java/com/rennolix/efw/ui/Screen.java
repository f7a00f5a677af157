/*
 * Screen keeps a set of components keyed by id and a Vector of those ids in insertion order, and
 * both must always hold the same ids. On the first paint it positions the auto-positioned children
 * once, by the Layout type. Then it paints every child with clipping and can scroll them in steps
 * toward the selected Button. Key and pointer events move selection and focus among IFocusable
 * children through selectedIndex, which is an index into childOrder. Painting sets the screen's
 * font, orientation and writer type on the shared TextWriter singleton and restores its saved
 * state afterwards. A Timer can run a ScreenTimerTask once after an optional delay.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.manager.IActionListener;
import com.rennolix.efw.text.TextWriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen is the entity which holds Components
 * 
 *
 */
public class Screen implements IScreen {

	/** children components are stored here */
	private Hashtable children;

	/** used to store key order of children */
	private Vector childOrder;

	/** true if layout of the screen is calculated */
	private boolean laidOut;

	/**
	 * Screen size read from ResolutionHandler at construction; paint resets the clip to this full
	 * rectangle after each auto-positioned child.
	 */
	private int width;

	private int height;

	/**
	 * Key used in the duplicate-id error message of addChild and returned by getId.
	 */
	private String id;

	/** current selected components index */
	private int selectedIndex;

	/** Layout model of the screen */
	private Layout layout;

	/** millis to automatically execute the action of the screen. */
	private int autoActionDelay;

	/** action listener for that screen */
	IActionListener actionListener;

	/** font name for text output */
	private String fontName;

	/** orientation of text */
	private int textOrientation;

	/** writer type for text. */
	private int writerType;

	/**
	 * Holds at most one pending auto action; activateAutoAction cancels any earlier timer before
	 * creating a new one.
	 */
	private Timer autoActionTimer;

	/**
	 * While true, each paint calls slideComponents before drawing and clips auto-positioned
	 * children to the window ending at slideRight and slideBottom.
	 */
	private boolean sliding;

	/**
	 * Right and bottom edges of the visible window used by sliding, in the same coordinates as
	 * component positions.
	 */
	private int slideRight;

	private int slideBottom;

	/** slide animation up/down, left/right move animation delta of x and y. */
	private int longRangeSpeed;

	/** slide animation up/down, left/right move animation delta of x and y. */
	private int closeRangeSpeed;

	/**
	 * Ctor
	 * 
	 * @param id
	 *            Id of the screen
	 */
	public Screen(String id) {
		// Leaves autoActionDelay at 0, so activateAutoAction does nothing for screens built with
		// this constructor.
		this.id = id;
		this.width = ResolutionHandler.getInstance().getCurrentWidth();
		this.height = ResolutionHandler.getInstance().getCurrentHeight();

		children = new Hashtable();
		childOrder = new Vector();
		laidOut = false;
		layout = new Layout();
		layout.setType(Layout.VERTICAL_HORIZONTAL_FLOW);
		selectedIndex = 0;
		this.fontName = TextWriter.getInstance().getFont().getFontName();
		this.textOrientation = TextWriter.WRITER_ORIENTATION_NONE;
		this.writerType = TextWriter.getInstance().getWriterType();

		// Default step multipliers for slideComponents: the long-range value applies when the
		// selected Button is more than half the window away, the close-range value otherwise.
		this.longRangeSpeed = 10;
		this.closeRangeSpeed = 3;

	}

	/**
	 * Ctor
	 * 
	 * @param id
	 *            Id of the screen
	 * @param actionDelay
	 *            Action delay in milliseconds used by activateAutoAction().
	 */
	public Screen(String id, int actionDelay) {
		this.id = id;
		this.width = ResolutionHandler.getInstance().getCurrentWidth();
		this.height = ResolutionHandler.getInstance().getCurrentHeight();

		children = new Hashtable();
		childOrder = new Vector();
		laidOut = false;
		layout = new Layout();
		layout.setType(Layout.VERTICAL_HORIZONTAL_FLOW);
		selectedIndex = 0;
		// The only difference from the other constructor: a positive delay lets activateAutoAction
		// schedule the timer.
		this.autoActionDelay = actionDelay;

		this.fontName = TextWriter.getInstance().getFont().getFontName();
		this.textOrientation = TextWriter.WRITER_ORIENTATION_NONE;
		this.writerType = TextWriter.getInstance().getWriterType();

		this.longRangeSpeed = 10;
		this.closeRangeSpeed = 3;

	}

	/**
	 * Activates the action timer of the screen if an action delay is set.
	 * 
	 */
	public void activateAutoAction() {
		// A zero or negative delay means no auto action, so no Timer is created.
		if (this.autoActionDelay <= 0)
			return;
		// Cancelling first keeps only one task pending when this is called repeatedly.
		cancelAutoAction();
		this.autoActionTimer = new Timer();
		// Timer.schedule(task, delay) runs the task once, after the delay, on the timer's own
		// thread.
		this.autoActionTimer.schedule(new ScreenTimerTask(this),
				this.autoActionDelay);
	}

	/**
	 * Cancels the timer task
	 * 
	 */
	public void cancelAutoAction() {
		if (this.autoActionTimer != null)
			this.autoActionTimer.cancel();
		// A cancelled java.util.Timer cannot schedule again, so the reference is dropped and
		// activateAutoAction always creates a fresh one.
		this.autoActionTimer = null;
	}

	public IActionListener getActionListener() {
		return actionListener;
	}

	public void setActionListener(IActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * @return String
	 */
	public String getId() {
		return id;
	}

	public int getWriterType() {
		return writerType;
	}

	public void setWriterType(int writerType) {
		this.writerType = writerType;
	}

	/**
	 * @return Returns the textOrientation.
	 */
	public int getTextOrientation() {
		return textOrientation;
	}

	/**
	 * @param textOrientation
	 *            The textOrientation to set.
	 */
	public void setTextOrientation(int textOrientation) {
		this.textOrientation = textOrientation;
	}

	/**
	 * @return Returns the font.
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * @param fontName
	 *            The font to set.
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
		// Also changes the current font of the shared TextWriter at once, not just at the next
		// paint.
		TextWriter.getInstance().setFont(
				TextWriter.getInstance().getFont(fontName));
	}

	/**
	 * Returns screen layout
	 * 
	 * @return Layout
	 */
	public Layout getLayout() {
		return layout;
	}

	/**
	 * Sets the screen layout.
	 * 
	 * @param layout
	 */
	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	/**
	 * Clears children and other internal resources.
	 * 
	 */
	public void clear() {
		// Resetting laidOut makes the next paint run doLayout again for whatever children are
		// added next.
		this.laidOut = false;
		children.clear();
		childOrder.removeAllElements();
		selectedIndex = 0;
	}

	/**
	 * Paints the screen and all components of the screen.
	 * 
	 */
	public void paint(Graphics g) {

		// Screen settings are pushed onto the shared TextWriter for this paint only; restoreState
		// at the end brackets them.
		TextWriter.getInstance().saveState();

		if (this.fontName != null)
			TextWriter.getInstance().setFont(
					TextWriter.getInstance().getFont(fontName));

		TextWriter.getInstance().setOrientation(this.textOrientation);
		TextWriter.getInstance().setWriterType(this.writerType);

		// Layout runs once, at the first paint after construction or clear(). addChild and
		// removeChild do not reset laidOut, so positions stay as computed.
		if (!this.laidOut) {
			this.doLayout();
			this.laidOut = true;
		}

		// Sliding moves children before this frame is drawn, so each paint advances the scroll by
		// one step.
		if (sliding)
			this.slideComponents();
		// Children are painted from last added to first, so the first added child is drawn on top
		// where they overlap.
		for (int i = childOrder.size() - 1; i >= 0; i--) {
			String id = (String) childOrder.elementAt(i);
			Component c = (Component) children.get(id);

			// free layout components are not clipped to the layout area
			if (c.autoPos && this.getLayout().getType() != Layout.FREE)
				g.setClip(layout.areaX, layout.areaY, layout.areaWidth,
						layout.areaHeight);

			if (sliding && c.autoPos
					&& this.getLayout().getType() != Layout.FREE) {
				// A child fully inside the window gets a clip of its whole size. Otherwise the
				// clip is offset by the part before the area and cut at the window edge. Example:
				// c.x = 100, width = 50, slideRight = 120, so the clip width is 120 - 100 = 20.
				if (c.x >= layout.areaX && c.y >= layout.areaY
						&& (c.x + c.width <= slideRight)
						&& (c.y + c.height <= slideBottom)) {
					c
							.setClipRegion(0, 0, c.width, c.height);
				} else
					c
							.setClipRegion(
									(c.x < layout.areaX ? layout.areaX - c.x
											: 0),
									(c.y < layout.areaY ? layout.areaY - c.y
											: 0),
									(c.width + c.x > slideRight ? slideRight
											- c.x : c.width),
									(c.height + c.y > slideBottom ? slideBottom
											- c.y : c.height));
			}

			c.paint(g);
			// Clip is restored only for auto-positioned children, since only they had it narrowed
			// above.
			if (c.autoPos)
				g.setClip(0, 0, width, height);
		}

		TextWriter.getInstance().restoreState();
	}

	/**
	 * Performs the layout of the screen.
	 */
	private void doLayout() {
		// Only auto-positioned children take part in layout; others keep the positions they were
		// given.
		Vector displayable = new Vector();
		// use only displayable components in layouts
		int n = childOrder.size();
		for (int i = 0; i < n; i++) {
			Component c;
			String id = (String) childOrder.elementAt(i);
			c = (Component) children.get(id);
			if (c.autoPos)
				displayable.addElement(c);
		}

		n = displayable.size();

		int deg;
		int x = 0;
		int y = 0;

		// Every branch places components with setPosition, then spreads them with relative move
		// calls, so the order of the two passes matters.
		switch (layout.type) {
		case Layout.ELLIPTICAL:
			// components spread along the layout's circle between the two angles
			if (displayable.size() > 1) {
				// Integer step between angles. Example: start 0, end 90, four components, so deg =
				// 30 and the centres sit at 0, 30, 60 and 90. With one component nothing is
				// positioned.
				deg = (layout.endAngle - layout.startAngle)
						/ (displayable.size() - 1);
				for (int i = 0; i < displayable.size(); i++) {
					Component c = (Component) displayable.elementAt(i);
					// When start > end, deg is negative and the angles are counted back from
					// endAngle, so truncation leftovers fall at the start angle instead.
					if (layout.startAngle < layout.endAngle)
						c.setPosition(layout.circle.getX(layout.startAngle + i
								* deg)
								- c.getWidth() / 2, layout.circle
								.getY(layout.startAngle + i * deg)
								- c.getHeight() / 2);
					else
						c.setPosition(layout.circle.getX(layout.endAngle
								- (displayable.size() - i - 1) * deg)
								- c.getWidth() / 2, layout.circle
								.getY(layout.endAngle
										- (displayable.size() - i - 1) * deg)
								- c.getHeight() / 2);
				}
			}

			break;
		case Layout.VERTICAL_HORIZONTAL_FLOW:
			// rows of components, wrapped when wider than the area
			int width = 0;

			// This local width shadows the screen width field; it is the sum of all widths, used
			// to decide between one row and wrapping.
			for (int i = 0; i < displayable.size(); i++) {
				Component c = (Component) displayable.elementAt(i);
				width += c.getWidth();
			}

			if (width <= layout.getAreaWidth()) {
				x = layout.getAreaX();
				y = layout.getAreaY();

				// Overwrites the value set just above; x now accumulates widths from zero as the
				// offset within the row.
				x = 0;
				for (int i = 0; i < displayable.size(); i++) {
					Component c = (Component) displayable.elementAt(i);
					// A single component is centred in both directions; several are vertically
					// centred and packed left to right before the gap pass.
					if (displayable.size() < 2)
						c.setPosition(layout.getAreaX()
								+ (layout.getAreaWidth() - c.getWidth()) / 2,
								layout.getAreaY()
										+ (layout.getAreaHeigth() - c
												.getHeight()) / 2);
					else
						c.setPosition(layout.getAreaX() + x, layout.getAreaY()
								+ (layout.getAreaHeigth() - c.getHeight()) / 2);

					x += c.getWidth();
					y += c.getHeight();
				}

				if (displayable.size() > 1) {

					// Equal gaps before, between and after the components. Example: area width
					// 100, widths 20 and 30, so the offset is 50 / 3 = 16 and the components start
					// at areaX + 16 and areaX + 52.
					int xOffset = (layout.getAreaWidth() - x)
							/ (displayable.size() + 1);
					for (int i = 0; i < displayable.size(); i++) {
						Component c = (Component) displayable.elementAt(i);
						c.move(xOffset * (i + 1), 0);
					}

				}
			} else {

				x = layout.getAreaX();
				y = layout.getAreaY();

				int maxHeight = 0;
				int rows = 0;

				Vector rowComponents = new Vector();

				// Wrapping flow: x and y track the next slot relative to the area origin,
				// maxHeight the tallest component in the current row.
				x = y = 0;
				rows = 1;
				for (int i = 0; i < displayable.size(); i++) {
					Component c = (Component) displayable.elementAt(i);
					c.setPosition(layout.getAreaX() + x, layout.getAreaY() + y);

					// A component whose right edge passes the area ends the current row; the row
					// collected so far is spread with equal gaps before the component starts the
					// next row.
					if (c.getX() + c.getWidth() > layout.getAreaWidth()
							+ layout.getAreaX()) { // next row

						// the total width of the components for alignment
						int totalComponentWidth = 0;
						for (int j = 0; j < rowComponents.size(); j++) {
							Component comp = (Component) rowComponents
									.elementAt(j);
							totalComponentWidth += comp.getWidth();
						}

						int xOffset = (layout.getAreaWidth() - totalComponentWidth)
								/ (rowComponents.size() + 1);

						for (int jj = 0, j = 0; j < rowComponents.size(); j++, jj++) {
							Component comp = (Component) rowComponents
									.elementAt(j);
							comp.move(xOffset * (jj + 1), 0);
						}

						rowComponents.removeAllElements();
						rowComponents.addElement(c);
						rows++;
						x = 0;
						// The next row starts below the tallest component of the finished row, and
						// the wrapping component becomes the first member of the new row.
						y += maxHeight;
						c.setPosition(layout.getAreaX(), layout.getAreaY() + y);
						maxHeight = 0;

					} else {
						rowComponents.addElement(c);
					}

					if (maxHeight < c.getHeight())
						maxHeight = c.getHeight();

					x += c.getWidth();

					// The last row never triggers a wrap, so it is spread here once the final
					// component is placed.
					if (i == displayable.size() - 1) {
						int totalComponentWidth = 0;
						for (int j = 0; j < rowComponents.size(); j++) {
							Component comp = (Component) rowComponents
									.elementAt(j);
							totalComponentWidth += comp.getWidth();
						}

						int xOffset = (layout.getAreaWidth() - totalComponentWidth)
								/ (rowComponents.size() + 1);

						for (int jj = 0, j = 0; j < rowComponents.size(); j++, jj++) {
							Component comp = (Component) rowComponents
									.elementAt(j);
							comp.move(xOffset * (jj + 1), 0);
						}

						rowComponents.removeAllElements();

					}
				}

				int totalHeight = layout.getAreaHeigth();

				// align y
				if (displayable.size() > 1) {
					// Leftover height is split into rows + 1 equal gaps; maxHeight here is the
					// last row's height. Example: area height 100, first row 30 high, last row 20
					// high, two rows, so the offset is 50 / 3 = 16 and the rows move down 16 and
					// 32.
					int yOffset = (totalHeight - y - maxHeight) / (rows + 1);

					int k = 1;
					int lastLineY;
					lastLineY = layout.getAreaY();
					for (int i = 0; i < displayable.size(); i++) {
						Component c = (Component) displayable.elementAt(i);
						// A new row is detected when a component's y exceeds the previous row's y,
						// so the k-th row moves by k offsets.
						if (c.getY() > lastLineY) {
							k++;
							lastLineY = c.getY();
						}
						c.move(0, yOffset * k);
					}
				}
			}

			break;
		case Layout.HORIZONTAL_TOP:
			// left to right along the top of the area
			int colh = 0;

			// colh collects the widths; components are first packed against the left of the area,
			// along its top edge.
			for (int i = 0; i < n; i++) {
				Component c = (Component) displayable.elementAt(i);
				c.setPosition(layout.areaX + colh, layout.areaY);
				colh += c.width;
			}

			if (n > 1) {
				// Free space is split into n - 1 gaps, so the first component stays at the left
				// edge and the last ends at the right edge. Example: area width 100, three widths
				// of 20, so the gap is 20 and the components start at 0, 40 and 80.
				int align2c = (layout.areaWidth - colh) / (n - 1);
				for (int i = 0; i < n; i++) {
					Component c = (Component) displayable.elementAt(i);
					c.move(align2c * i, 0);
				}
			}

			break;
		case Layout.HORIZONTAL_CENTER:
			// left to right, vertically centered

			x = 0;
			for (int i = 0; i < displayable.size(); i++) {
				Component c = (Component) displayable.elementAt(i);
				c.setPosition(layout.getAreaX() + x, layout.getAreaY()
						+ (layout.getAreaHeigth() - c.getHeight()) / 2);
				x += c.getWidth();
			}

			if (displayable.size() > 1) {

				// Same spreading as HORIZONTAL_TOP: the first stays left and the last is flush
				// right, up to integer truncation.
				int xOffset = (layout.getAreaWidth() - x)
						/ (displayable.size() - 1);
				for (int i = 0; i < displayable.size(); i++) {
					Component c = (Component) displayable.elementAt(i);
					c.move(xOffset * i, 0);
				}

			}

			break;
		case Layout.HORIZONTAL_BOTTOM:
			// left to right along the bottom of the area

			x = 0;
			for (int i = 0; i < displayable.size(); i++) {
				Component c = (Component) displayable.elementAt(i);
				c.setPosition(layout.getAreaX() + x, layout.getAreaY()
						+ (layout.getAreaHeigth() - c.getHeight()));
				x += c.getWidth();
			}

			if (displayable.size() > 1) {

				int xOffset = (layout.getAreaWidth() - x)
						/ (displayable.size() - 1);
				for (int i = 0; i < displayable.size(); i++) {
					Component c = (Component) displayable.elementAt(i);
					c.move(xOffset * i, 0);
				}

			}

			break;

		case Layout.VERTICAL_LEFT:
			// top to bottom along the left of the area

			y = 0;
			// The local j is reused by the later vertical cases, since all switch cases share one
			// scope.
			int j = displayable.size();
			for (int i = 0; i < j; i++) {
				Component c = (Component) displayable.elementAt(i);
				c.setPosition(layout.areaX, layout.areaY + y);
				y += c.height;
			}

			if (j > 1) {

				// Free height is split into j - 1 gaps, so the first component stays at the top
				// and the last ends at the bottom of the area.
				int yOffset = (layout.areaHeight - y) / (j - 1);
				for (int i = 0; i < j; i++) {
					Component c = (Component) displayable.elementAt(i);
					c.move(0, yOffset * i);
				}

			}

			break;

		case Layout.VERTICAL_CENTER:
			// top to bottom, horizontally centered

			y = 0;
			j = displayable.size();
			for (int i = 0; i < j; i++) {
				Component c = (Component) displayable.elementAt(i);
				c.setPosition(layout.areaX
						+ (layout.areaWidth - c.width) / 2, layout.areaY + y);
				y += c.height;
			}

			if (j > 1) {

				int yOffset = (layout.areaHeight - y) / (j - 1);
				for (int i = 0; i < j; i++) {
					Component c = (Component) displayable.elementAt(i);
					c.move(0, yOffset * i);
				}

			}

			break;


		case Layout.VERTICAL_RIGHT:
			// top to bottom along the right of the area

			y = 0;
			j = displayable.size();
			for (int i = 0; i < j; i++) {
				Component c = (Component) displayable.elementAt(i);
				c.setPosition(layout.areaX + layout.areaWidth - c.width, layout.areaY + y);
				y += c.getHeight();
			}

			if (j > 1) {

				int yOffset = (layout.getAreaHeigth() - y) / (j - 1);
				for (int i = 0; i < j; i++) {
					Component c = (Component) displayable.elementAt(i);
					c.move(0, yOffset * i);
				}

			}
			
			break;

		case Layout.DIAGONAL_LEFT:
			// diagonal from the top left to the bottom right corner
			if (displayable.isEmpty())
				break;

			x = 0;
			y = 0;
			for (int i = 0; i < displayable.size(); i++) {
				Component c = (Component) displayable.elementAt(i);
				c.setPosition(layout.getAreaX() + x, layout.getAreaY() + y);
				x += c.getWidth();
				y += c.getHeight();
			}

			// After the cumulative pass the first component is pinned to the top-left corner and
			// the last to the bottom-right corner.
			Component c = (Component) displayable.firstElement();
			c.setPosition(layout.getAreaX(), layout.getAreaY());

			c = (Component) displayable.lastElement();
			c.setPosition(layout.getAreaWidth() + layout.getAreaX()
					- c.getWidth(), layout.getAreaHeigth() + layout.getAreaY()
					- c.getHeight());

			if (displayable.size() > 1) {

				// Only components before the last are moved, by i offsets each; the last keeps its
				// corner position.
				int xOffset = (layout.getAreaWidth() - x)
						/ (displayable.size() - 1);
				int yOffset = (layout.getAreaHeigth() - y)
						/ (displayable.size() - 1);
				for (int i = 0; i < displayable.size() - 1; i++) {
					c = (Component) displayable.elementAt(i);
					c.move(xOffset * i, yOffset * i);
				}
			}
			break;

		case Layout.DIAGONAL_RIGHT:
			// diagonal from the top right to the bottom left corner
			if (displayable.isEmpty())
				break;

			x = 0;
			y = 0;
			for (int i = 0; i < displayable.size(); i++) {
				// c is the variable declared in the DIAGONAL_LEFT case, reused here because switch
				// cases share one scope.
				c = (Component) displayable.elementAt(i);
				c.setPosition(layout.getAreaWidth() + layout.getAreaX()
						- c.getWidth() - x, layout.getAreaY() + y);
				x += c.getWidth();
				y += c.getHeight();
			}

			// The mirrored diagonal pins the last component to the bottom-left corner; the first
			// starts at the top-right corner.
			c = (Component) displayable.lastElement();
			c.setPosition(layout.getAreaX(), layout.getAreaHeigth()
					+ layout.getAreaY() - c.getHeight());

			if (displayable.size() > 1) {

				int xOffset = (layout.getAreaWidth() - x)
						/ (displayable.size() - 1);
				int yOffset = (layout.getAreaHeigth() - y)
						/ (displayable.size() - 1);
				for (int i = 0; i < displayable.size() - 1; i++) {
					c = (Component) displayable.elementAt(i);
					// A negative x offset moves the middle components leftward as they go down.
					c.move(-xOffset * i, yOffset * i);
				}
			}
			break;

		case Layout.TABLE:
			// fixed table, columns widened to fit their widest component

			int rowCount = layout.getTableRowCount();
			int columnCount = layout.getTableColumnCount();

			// Row and column counts must be nonzero, or these divisions throw ArithmeticException.
			int cellWidth = layout.areaWidth / columnCount;
			int cellHeight = layout.areaHeight / rowCount;

			int count = displayable.size();
			// Cells are filled row by row: index = column + columnCount * row. Components beyond
			// rowCount * columnCount get no position.
			for (int i = 0; i < rowCount; i++) {
				for (int ii = 0; ii < columnCount; ii++) {
					if (ii + columnCount * i < count) {
						int _x = layout.areaX + ii * cellWidth;
						int _y = layout.areaY + i * cellHeight;

						Component comp = (Component) displayable
								.elementAt(ii + columnCount * i);
						comp.setPosition(_x, _y);
					}
				}
			}

			// For each column, every later column is shifted by this column's widest component
			// minus the cell width, plus one space; the shifts add up across columns.
			for (int i = 0; i < columnCount; i++) {

				int maxWidth = 0;
				for (int jj = 0; jj < rowCount; jj++) {
					if (i + jj * columnCount < count) {
						int w = ((Component) displayable.elementAt(i + jj
								* columnCount)).getWidth();
						if (w > maxWidth)
							maxWidth = w;
					}
				}

				// Example: cellWidth 40, widest 50 and a space 4 wide move later columns right by
				// 14; a widest of 30 moves them left by 6.
				for (int ii = i + 1; ii < columnCount; ii++)
					for (int jj = 0; jj < rowCount; jj++) {
						if (ii + jj * columnCount < count)
							((Component) displayable.elementAt(ii + jj
									* columnCount)).move(maxWidth - cellWidth
									+ TextWriter.getInstance().getTextWidth(" "), 0);
					}
			}

			break;
		}

	}

	public void addChild(Component c) {
		// Duplicate ids are refused, which keeps children and childOrder holding the same ids one
		// to one.
		if (children.containsKey(c.id))
			throw new RuntimeException(
					"Another component with the same ID exists. screen id: "
							+ id + " component ID: " + c.id);
		children.put(c.id, c);
		childOrder.addElement(c.id);

		// The new focusable becomes selected and selectNext then moves on from it. Selection ends
		// on the next selectable child in order, wrapping to the start.
		if (c instanceof IFocusable) {
			selectedIndex = children.size() - 1;
			((IFocusable) c).setSelected(true);
			selectNext();
		}
	}

	/**
	 * Returns the child which has the id passed
	 * 
	 * @param id
	 * @return Component
	 */
	public Component getChild(String id) {
		return (Component) children.get(id);
	}

	/**
	 * Returns the child at the index of the childOrder Vector
	 * 
	 * @param index
	 * @return Component
	 */
	public Component getChild(int index) {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size -
		// 1.
		String s = (String) childOrder.elementAt(index);
		return (Component) children.get(s);
	}

	/**
	 * Removes the child which has the id passed
	 * 
	 * @param id
	 */
	public void removeChild(String id) {
		children.remove(id);
		childOrder.removeElement(id);
		// Selection falls back to index 0 when the removed child was at or past the new end; no
		// component is reselected here.
		if (selectedIndex >= childOrder.size())
			selectedIndex = 0;
	}

	/**
	 * Removes the child at index of the childOrder Vector
	 * 
	 * @param index
	 */
	public void removeChild(int index) {
		String id = (String) childOrder.elementAt(index);
		children.remove(id);
		// Same fallback as removal by id. Example: three children with selectedIndex 2; removing
		// any leaves two, so the index becomes 0.
		childOrder.removeElementAt(index);
		if (selectedIndex >= childOrder.size())
			selectedIndex = 0;

	}

	/**
	 * Returns the number of the children
	 * 
	 * @return int
	 */
	public int getChildrenCount() {
		return children.size();
	}

	/**
	 * Directly sets the selected index.
	 * 
	 * @param i
	 */
	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	/**
	 * Focus is passed to the next IFocusable component. Components should
	 * implement IFocusable to be effected by a focus change.
	 * 
	 */
	public void selectNext() {
		// First pass probes whether any focusable accepts selection by setting it and reading it
		// back. Each probed component is left deselected, including one that was selected before.
		boolean selectableExists = false;
		int n = children.size();
		for (int i = 0; i < n; i++) {
			String id = (String) childOrder.elementAt(i);
			if (children.get(id) instanceof IFocusable) {
				IFocusable c = (IFocusable) children.get(id);
				c.setSelected(true);
				if (c.isSelected())
					selectableExists = true;
				c.setSelected(false);
				if (selectableExists)
					break;
			}
		}

		// Returning when nothing is selectable stops the recursion below from cycling forever.
		if (!selectableExists)
			return;

		String string = (String) childOrder.elementAt(selectedIndex);
		Object o = children.get(string);
		if (o instanceof IFocusable) {
			IFocusable c = (IFocusable) o;
			c.setSelected(false);
		}

		// Advance with wrap-around. Example: three children, index 2 becomes 3 % 3 = 0.
		selectedIndex++;
		selectedIndex %= children.size();
		string = (String) childOrder.elementAt(selectedIndex);

		if (children.get(string) instanceof IFocusable) {
			IFocusable c = (IFocusable) children.get(string);
			c.setSelected(true);
			// A child that is not IFocusable, or that refuses selection, is skipped by recursing;
			// the probe above guarantees a stop, with a depth of up to the child count.
			if (!c.isSelected())
				selectNext();
		} else
			selectNext();
	}

	/**
	 * Focus is passed to the previous IFocusable component. Components should
	 * implement IFocusable to be effected by a focus change.
	 * 
	 */
	public void selectPrevious() {
		boolean selectableExists = false;
		int n = children.size();
		for (int i = 0; i < n; i++) {
			String id = (String) childOrder.elementAt(i);
			if (children.get(id) instanceof IFocusable) {
				IFocusable c = (IFocusable) children.get(id);
				c.setSelected(true);
				if (c.isSelected())
					selectableExists = true;
				c.setSelected(false);
				if (selectableExists)
					break;
			}
		}

		if (!selectableExists)
			return;

		String string = (String) childOrder.elementAt(selectedIndex);
		Object o = children.get(string);
		if (o instanceof IFocusable) {
			IFocusable c = (IFocusable) o;
			c.setSelected(false);
		}

		// Moving back from index 0 wraps to the last child.
		selectedIndex--;
		if (selectedIndex < 0)
			selectedIndex = children.size() - 1;

		string = (String) childOrder.elementAt(selectedIndex);
		if (children.get(string) instanceof IFocusable) {
			IFocusable c = (IFocusable) children.get(string);
			c.setSelected(true);
			if (!c.isSelected())
				selectPrevious();
		} else
			selectPrevious();
	}

	/**
	 * Navigates focus to other components using keys according to layout
	 * model. If the selected component is focused the key is forwarded to the
	 * component itself.
	 * 
	 */
	public void keyPressed(int keyCode) {

		IFocusable c = null;

		// Key handling works only when the selected child is IFocusable; otherwise the cast fails
		// and the key is ignored.
		try {
			String string = (String) childOrder.elementAt(selectedIndex);
			c = (IFocusable) children.get(string);
		} catch (ClassCastException e) {
			return;
		}

		// A focused component consumes every key, so navigation stops until it gives focus up.
		if (c.isFocused()) {
			c.keyPressed(keyCode);
			return;
		}

		// Codes are grouped in pairs that act alike. The first group focuses the selected
		// component, and the others step selection forward or back depending on the layout type.
		switch (keyCode) {
		case -203:
		case 205:
		case 225:
			c.setFocused(true);
			return;

		case 202:
		case 221:

			// Layout types not listed in an inner switch ignore that key. For ELLIPTICAL the
			// direction flips when the angles run from high to low.
			switch (layout.type) {
			case Layout.ELLIPTICAL:
				if (layout.startAngle > layout.endAngle)
					selectPrevious();
				else
					selectNext();
				break;
			case Layout.FREE:
			case Layout.VERTICAL_HORIZONTAL_FLOW:
			case Layout.VERTICAL_LEFT:
			case Layout.VERTICAL_CENTER:
			case Layout.VERTICAL_RIGHT:
			case Layout.DIAGONAL_LEFT:
			case Layout.DIAGONAL_RIGHT:
			case Layout.TABLE:
				selectPrevious();
				break;
			}
			break;
		case 204:
		case 223:
			switch (layout.type) {
			case Layout.ELLIPTICAL:
				if (layout.startAngle > layout.endAngle)
					selectPrevious();
				else
					selectNext();
				break;
			case Layout.FREE:
			case Layout.VERTICAL_HORIZONTAL_FLOW:
			case Layout.HORIZONTAL_TOP:
			case Layout.HORIZONTAL_CENTER:
			case Layout.HORIZONTAL_BOTTOM:
			case Layout.DIAGONAL_LEFT:
			case Layout.TABLE:
				selectPrevious();
				break;
			// DIAGONAL_RIGHT runs its components toward the left, so this pair steps forward
			// instead of back.
			case Layout.DIAGONAL_RIGHT:
				selectNext();
				break;
			}
			break;

		case 206:
		case 224:
			switch (layout.type) {
			case Layout.ELLIPTICAL:
				if (layout.startAngle > layout.endAngle)
					selectNext();
				else
					selectPrevious();
				break;
			case Layout.FREE:
			case Layout.VERTICAL_HORIZONTAL_FLOW:
			case Layout.HORIZONTAL_TOP:
			case Layout.HORIZONTAL_CENTER:
			case Layout.HORIZONTAL_BOTTOM:
			case Layout.DIAGONAL_LEFT:
			case Layout.TABLE:
				selectNext();
				break;
			case Layout.DIAGONAL_RIGHT:
				selectPrevious();
				break;
			}
			break;

		case 208:
		case 222:
			switch (layout.type) {
			case Layout.ELLIPTICAL:
				if (layout.startAngle > layout.endAngle)
					selectNext();
				else
					selectPrevious();
				break;
			case Layout.FREE:
			case Layout.VERTICAL_HORIZONTAL_FLOW:
			case Layout.VERTICAL_LEFT:
			case Layout.VERTICAL_CENTER:
			case Layout.VERTICAL_RIGHT:
			case Layout.DIAGONAL_LEFT:
			case Layout.DIAGONAL_RIGHT:
			case Layout.TABLE:
				selectNext();
				break;
			}
			break;

		}

	}

	/**
	 * Key releases have no effect on the screen.
	 */
	public void keyReleased(int keyCode) {

		
	}

	/**
	 * Calls keyPressed(keyCode)
	 */
	public void keyRepeated(int keyCode) {
		// Repeats act as new presses, so a held key keeps moving the selection.
		keyPressed(keyCode);
	}

	/**
	 * Looks for an IFocusable component which includes the point (x,y) in its
	 * area. All focusable components are deselected on the way. When two or
	 * more focusable components overlap, the last one found is returned.
	 * 
	 * @param x
	 * @param y
	 * @return Returns the component implements IFocusable and includes the
	 *         point(x,y) in its area
	 */
	private IFocusable findFocusableAt(int x, int y) {
		Component c;
		IFocusable selected = null;
		c = null;

		// Hashtable enumeration order is unspecified, so among overlapping hits the one returned
		// does not follow childOrder.
		for (Enumeration elements = children.elements(); elements.hasMoreElements();) {
			c = (Component) elements.nextElement();
			if (c instanceof IFocusable) {
				IFocusable f = (IFocusable) c;
				f.setSelected(false);
				// The hit test includes the left and top edges and excludes the right and bottom
				// edges.
				if (x >= c.getX() && x < c.getX() + c.getWidth()
						&& y >= c.getY() && y < c.getY() + c.getHeight()) {
					selected = f;
				}
			}
		}
		return selected;
	}

	/**
	 * Makes the component below the position of the pointer selected.
	 * 
	 */
	public void pointerPressed(int x, int y) {
		IFocusable selected = null;

		selected = findFocusableAt(x, y);

		if (selected != null) {
			// Syncing selectedIndex with the hit component lets later key navigation start from
			// it.
			selectedIndex = childOrder.indexOf(((Component) selected).id); // keys go on from here
			// A TextBox takes focus at press time and receives the pointer event; other focusables
			// are only selected here and get focus on release.
			if (selected instanceof TextBox) {
				selected.setFocused(true);
				selected.pointerPressed(x, y);
			} else
				selected.setSelected(true);
		}
	}

	/**
	 * Component below the position of pointer is dragged
	 * 
	 */
	public void pointerDragged(int x, int y) {
		IFocusable selected = null;

		selected = findFocusableAt(x, y);

		if (selected != null) {
			selectedIndex = childOrder.indexOf(((Component) selected).id); // keys go on from here
			selected.setSelected(true);
		}
	}

	/**
	 * Makes the selected component focused
	 * 
	 */
	public void pointerReleased(int x, int y) {
		IFocusable selected = null;

		selected = findFocusableAt(x, y);

		if (selected != null) {
			// Completes a tap: the component under the pointer at release is focused. A TextBox is
			// excluded because it already got focus on press.
			if (!(selected instanceof TextBox))
				selected.setFocused(true);
		}
	}

	public boolean isSliding() {
		return sliding;
	}

	public void setSliding(boolean sliding, int slideRight, int slideBottom,
			int longRangeSpeed, int closeRangeSpeed) {
		this.sliding = sliding;
		this.slideRight = slideRight;
		this.slideBottom = slideBottom;
		
		this.longRangeSpeed = longRangeSpeed;
		this.closeRangeSpeed = closeRangeSpeed;
	}
	/**
	 * Keeps the current speeds; only the window and the on/off flag change.
	 */
	public void setSliding(boolean sliding, int slideRight, int slideBottom) {
		this.sliding = sliding;
		this.slideRight = slideRight;
		this.slideBottom = slideBottom;		
	}

	private void slideComponents() {

		String string;
		// Needs at least one child, since elementAt(selectedIndex) throws on an empty childOrder.
		string = (String) childOrder.elementAt(selectedIndex);

		int yDelta = 0;
		int xDelta = 0;

		Component c = (Component) children.get(string);
		// Scrolling follows the selection only when it is an auto-positioned Button.
		if (c instanceof Button && c.autoPos) {
			// Positive deltas mean the selected Button sticks out past the bottom or right window
			// edge; negative top and left deltas mean it sits before the area start.
			yDelta = c.y + c.height - slideBottom;
			xDelta = c.x + c.width - slideRight;
			int yDeltaTop = c.y - layout.areaY;
			int xDeltaLeft = c.x - layout.areaX;
			if (yDelta > 0 || yDeltaTop < 0)
				for (int i = 0; i < childOrder.size(); i++) {
					string = (String) childOrder.elementAt(i);
					c = (Component) children.get(string);
					// Each step is minus the sign of the delta times areaHeight times speed,
					// divided by slideBottom. Example: delta 20, areaHeight 200, slideBottom 300,
					// close speed 3 gives -12000 / 6000 = -2 per paint.
					if (c.autoPos
							&& this.getLayout().getType() != Layout.FREE)
						c
								.move(
										0,
										-(yDelta > 0 ? yDelta : yDeltaTop)
												* layout.areaHeight
												* (Math
														.abs((yDelta > 0 ? yDelta
																: yDeltaTop)) > slideBottom / 2 ? longRangeSpeed
														: closeRangeSpeed)
												/ (slideBottom * Math
														.abs((yDelta > 0 ? yDelta
																: yDeltaTop))));
				}
			// The horizontal pass works the same way with areaWidth and slideRight, and runs after
			// the vertical one in the same paint.
			if (xDelta > 0 || xDeltaLeft < 0)
				for (int i = 0; i < childOrder.size(); i++) {
					string = (String) childOrder.elementAt(i);
					c = (Component) children.get(string);
					if (c.autoPos
							&& this.getLayout().getType() != Layout.FREE)
						c
								.move(
										-(xDelta > 0 ? xDelta : xDeltaLeft)
												* layout.areaWidth
												* (Math
														.abs((xDelta > 0 ? xDelta
																: xDeltaLeft)) > slideRight / 2 ? longRangeSpeed
														: closeRangeSpeed)
												/ (slideRight * Math
														.abs((xDelta > 0 ? xDelta
																: xDeltaLeft))),
										0);
				}
		}
	}

	public int getCloseRangeSpeed() {
		return closeRangeSpeed;
	}

	public int getLongRangeSpeed() {
		return longRangeSpeed;
	}

	public void setCloseRangeSpeed(int closeRangeSpeed) {
		this.closeRangeSpeed = closeRangeSpeed;
	}

	public void setLongRangeSpeed(int longRangeSpeed) {
		this.longRangeSpeed = longRangeSpeed;
	}

}
