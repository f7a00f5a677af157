/*
 * Named packed RGB constants, plus a per-channel linear blend of two colors.
 */
package com.rennolix.efw.util;

public class ColorEx {
    /**
     * All 32 bits are set, unlike the other constants, whose top byte is zero.
     */
    public static final int TRANSPARENT = 0xffffffff;
    public static final int WHITE = 0x00ffffff;
    public static final int BLACK = 0x00000000;
    public static final int RED = 0x00ff0000;
    public static final int BLUE = 0x000000ff;
    public static final int CYAN = 0x0000ffff;
    public static final int FUSCHIA = 0x00ff00ff;
    public static final int YELLOW = 0x00ffff00;
    public static final int GREEN = 0x0000ff00;
    public static final int GRAY = 0x00aaaaaa;

    private ColorEx() {
        // Can't construct ColorEx classes
    }

    /**
     * For each channel, startColor is weighted by midSection and endColor by
     * totalSection-midSection, and the sum is divided by totalSection. Example: blending red
     * 0xFF0000 with blue 0x0000FF at 1 of 4 gives r 63 and b 191. The result's top byte is always
     * zero, and totalSection must be nonzero.
     */
    public static int getMidColor(int startColor, int endColor, int midSection,
            int totalSection) {
        int r = (startColor >> 16 & 0x000000ff) * midSection
                + (endColor >> 16 & 0x000000ff) * (totalSection - midSection);
        r = r / totalSection;
        int g = (startColor >> 8 & 0x000000ff) * midSection
                + (endColor >> 8 & 0x000000ff) * (totalSection - midSection);
        g = g / totalSection;
        int b = (startColor & 0x000000ff) * midSection
                + (endColor & 0x000000ff) * (totalSection - midSection);
        b = b / totalSection;
        return r << 16 | g << 8 | b;
    }
}
