/*
 * Holds the settings a container reads to place its elements: a style from the numbered constants,
 * a target rectangle, a start and end angle with an optional ellipse, and table row and column
 * counts. Nothing here positions anything; values are only stored and returned.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ResolutionHandler;

/**
 * Describes a new layout for laying out elements in a new style.
 */
public class Layout {

    public static final int ELLIPTICAL = 0;
    public static final int FREE = 1;
    public static final int VERTICAL_HORIZONTAL_FLOW = 2;
    public static final int HORIZONTAL_TOP = 3;
    public static final int HORIZONTAL_CENTER = 4;
    public static final int HORIZONTAL_BOTTOM = 5;
    public static final int VERTICAL_LEFT = 6;
    public static final int VERTICAL_CENTER = 7;
    public static final int VERTICAL_RIGHT = 8;
    public static final int DIAGONAL_LEFT = 9;
    public static final int DIAGONAL_RIGHT = 10;
    public static final int TABLE = 11;
    /**
     * The style starts as FREE; the constants run from 0 to 11, with TABLE the highest.
     */
    int type = FREE;
    com.rennolix.efw.util.Ellipse circle;
    /**
     * The area defaults to position 0,0 and the resolution handler's default width and height,
     * read once at construction.
     */
    int areaX, areaY, areaWidth, areaHeight;
    /**
     * The angle range defaults to 0 and 360.
     */
    int startAngle, endAngle;
    private int tableColumnCount;
    private int tableRowCount;

    public Layout() {
        areaX = 0;
        areaY = 0;
        // set resolution dependent values for default usage.
        areaWidth = ResolutionHandler.getInstance().getDefaultWidth();
        areaHeight = ResolutionHandler.getInstance().getDefaultHeight();
        startAngle = 0;
        endAngle = 360;
    }

    public int getAreaHeigth() {
        return areaHeight;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaX() {
        return areaX;
    }

    public int getAreaY() {
        return areaY;
    }

    /**
     * Values are stored as given, with no check of sign or size.
     */
    public void setArea(int x, int y, int width, int height) {
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
    }

    public com.rennolix.efw.util.Ellipse getEllipse() {
        return circle;
    }

    public void setEllipse(com.rennolix.efw.util.Ellipse ellipse) {
        this.circle = ellipse;
    }

    public int getEndAngle() {
        return endAngle;
    }

    public int getStartAngle() {
        return startAngle;
    }

    /**
     * Both angles are stored as given; start is not required to be below end.
     */
    public void setAngleBetween(int start, int end) {
        startAngle = start;
        endAngle = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Rejects values greater than TABLE, the largest constant.
        if (type > TABLE) {
            throw new IllegalArgumentException();
        }
        this.type = type;
    }

    /**
     * The row and column counts are only stored, and are 0 until set.
     */
    public void setTableColumnCount(int columnCount) {
        this.tableColumnCount = columnCount;
    }

    public void setTableRowCount(int rowCount) {
        this.tableRowCount = rowCount;
    }

    public int getTableColumnCount() {
        return tableColumnCount;
    }

    public int getTableRowCount() {
        return tableRowCount;
    }
}
