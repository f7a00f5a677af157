/*
 * Singleton that holds a design size (240x320 unless changed), the current drawing size, the
 * screen size and an orientation, and scales coordinates from the design size to the current size.
 * Setting the default or current size recomputes one ratio per axis, current over default, through
 * FP. adaptX and adaptY choose a value by orientation and then multiply it by the matching ratio.
 * The manual ratio setters override a ratio only until the next size change recomputes both.
 */
package com.rennolix.efw.controller;

import com.rennolix.efw.util.FP;

public class ResolutionHandler {

    private static final ResolutionHandler instance = new ResolutionHandler();

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * Only compared against HORIZONTAL, so any other value, including the initial zero that equals
     * VERTICAL, is handled as vertical.
     */
    private int orientation;
    private int defaultWidth, defaultHeight;
    private int currentWidth, currentHeight;
    private int screenWidth, screenHeight;
    private int ratioLimit;

    /** The width ratio computed by dividing currentWidth by defaultWidth. */
    private int currentRatioX;
    /**
     * Height counterpart of currentRatioX, taken from currentHeight over defaultHeight.
     */
    private int currentRatioY;


    public static ResolutionHandler getInstance() {
        return instance;
    }

    private ResolutionHandler() {
        defaultWidth = 240;
        defaultHeight = 320;

        // Both ratios start from FP.intToFP(1) instead of calling updateRatios, which at this
        // point would divide a zero current size by the default.
        this.currentRatioX = FP.intToFP(1);
        this.currentRatioY = FP.intToFP(1);
    }

    /**
     * Width and height become divisors in updateRatios, so they must be nonzero; the call also
     * replaces any manually set ratio.
     */
    public void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
        updateRatios();
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    /**
     * Recomputes both ratios against the default size, which is still 240x320 if setDefaultSize
     * has not been called.
     */
    public void setCurrentSize(int width, int height) {
        currentWidth = width;
        currentHeight = height;
        updateRatios();
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    /**
     * Leaves the ratios alone; screenWidth matters only in adaptX, where horizontal X values are
     * measured from it.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setRatioLimit(int ratioLimit) {
        this.ratioLimit = ratioLimit;
    }

    public int getRatioLimit() {
        return ratioLimit;
    }

    public int getCurrentRatioX() {
        return currentRatioX;
    }

    private void updateRatios() {
        currentRatioX = FP.Div(FP.intToFP(currentWidth), FP.intToFP(defaultWidth));
        currentRatioY = FP.Div(FP.intToFP(currentHeight), FP.intToFP(defaultHeight));
    }

    public void setCurrentRatioXManually(int ratioX) {
        this.currentRatioX = ratioX;
    }

    public void setCurrentRatioYManually(int ratioY) {
        this.currentRatioY = ratioY;
    }

    public int getCurrentRatioY() {
        return currentRatioY;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The ratio check skips the multiply and rounding when the ratio equals FP.FP_1. Otherwise the
     * raw int parameter is multiplied by currentRatioY, so the product must fit in an int before
     * FP.round and FP.toInt are applied.
     */
    public int adaptY(int horizontal, int vertical) {
        int parameter;
        if (orientation == HORIZONTAL) parameter = horizontal;
        else parameter = vertical;

        if (currentRatioY == FP.FP_1) return parameter;
        return FP.toInt(FP.round(parameter * currentRatioY));
    }

    public int adaptX(int normal, int vertical) {
        int parameter;
        // In horizontal orientation X is counted back from the right edge: with screenWidth 320
        // and vertical 40 the parameter is 280 before it is scaled by currentRatioX.
        if (orientation == HORIZONTAL) parameter = screenWidth - vertical;
        else parameter = normal;

        if (currentRatioX == FP.FP_1) return parameter;
        return FP.toInt(FP.round(parameter * currentRatioX));
    }

}
