package com.rennolix.efw.util;

/**
 * Signed 16.16 fixed point: the high 16 bits hold the whole part, so 1.0 is 65536 and whole values
 * span about -32768 to 32767.
 */
public class FP {
    public final static int FP_0 = intToFP(0);
    public final static int FP_1 = intToFP(1);
    public final static int FP_2 = intToFP(2);
    public final static int FP_3 = intToFP(3);
    public final static int FP_6 = intToFP(6);
    public final static int FP_100 = intToFP(100);
    public final static int FP_255 = intToFP(255);
    /**
     * PI is 3.14159 * 65536 and E is 2.71828 * 65536. HALF holds 65536, which is 1.0 here, and the
     * code below uses it as one.
     */
    public final static int PI = 205887;
    public final static int PI_OVER_2 = 102943;
    public final static int E = 178145;
    public final static int HALF = 65536;

    /**
     * 11796480 is 180.0. The truncation leaves RAD_PER_DEG at 1143, about 0.01744 rather than
     * 0.017453.
     */
    private static final int DEG_PER_RAD = Div(11796480, 205887);
    private static final int RAD_PER_DEG = Div(205887, 11796480);

    /**
     * LN_STEPS[i] is ln(1 + 2^-(i+1)), starting with ln 1.5 = 0.405 * 65536 = 26573. LN_VALUES[k]
     * is k * ln 2.
     */
    private static int[] LN_STEPS = { 26573, 14624, 7719, 3973, 2017, 1016,
            510, 256, 128, 64, 32, 16, 8, 4, 2, 1, 0, 0, 0 };

    private static int[] LN_VALUES = { 0, 45426, 90852, 136278, 181704, 227130,
            272557, 317983, 363409, 408835, 454261, 499687, 545113, 590539,
            635965, 681391, 726817 };

    public static int toInt(int fp) {
        // Arithmetic shift floors toward minus infinity, so -1.5 gives -2.
        return fp >> 16;
    }

    public static int intToFP(int integer) {
        return integer << 16;
    }

    public static int Mul(int fp1, int fp2) {
        // The product is formed in 64 bits, and only results beyond the int range wrap.
        return (int) (((long) fp1 * (long) fp2) >> 16);
    }

    public static int Div(int fp1, int fp2) {
        // Shifting the dividend by 32 and the quotient back by 16 keeps 16 fraction bits: 3.0 /
        // 2.0 gives 98304, which is 1.5. A zero divisor throws ArithmeticException.
        long fp1Long = ((long) fp1) << 32;

        return (int) ((fp1Long / (long) fp2) >> 16);
    }

    public static int Sqrt(int fp) {
        int i, tmp, root;

        // Newton's method from (x + 1.0) / 2, with a fixed eight steps.
        root = (fp + FP.HALF) >> 1;

        for (i = 0; i < 8; i++) {
            tmp = FP.Div(fp, root);
            root = (root + tmp) >> 1;
        }

        return root;
    }

    /**
     * Rounds half away from zero to a whole value: 2.5 gives 3.0 and -2.5 gives -3.0.
     */
    public static int round(int fp) {
        if (fp > 0) {
            if ((fp & 0x8000) != 0) {
                return ((fp + 0x10000) >> 16) << 16;
            } else {
                return (fp >> 16) << 16;
            }
        } else {
            int a = -fp;
            if ((a & 0x8000) != 0) {
                return -(((a + 0x10000) >> 16) << 16);
            } else {
                return -((a >> 16) << 16);
            }
        }
    }

    // degree in fixed point to radians in fixed point
    public static int toRadians(int fp) {
        return Mul(fp, RAD_PER_DEG);
    }

    // radians in fixed point to degree in fixed point
    public static int toDegrees(int fp) {
        return Mul(fp, DEG_PER_RAD);
    }

    public static int Sin(int fpRadians) {
        int sign = 1;
        // Java's % keeps the sign, hence the second line. Folding to [0, PI/2] with a sign means
        // the polynomial only ever sees the first quadrant.
        fpRadians %= 2 * PI; // to one turn, [0, 2 * PI)
        if (fpRadians < 0) fpRadians += 2 * PI;

        // 308830 is 3 * PI / 2 in fixed point
        if ((fpRadians > PI_OVER_2) && (fpRadians <= PI)) {
            fpRadians = PI - fpRadians;
        } else if ((fpRadians > PI) && (fpRadians <= 308830)) {
            fpRadians = fpRadians - PI;
            sign = -1;
        } else if (fpRadians > 308830) {
            fpRadians = 2 * PI - fpRadians;
            sign = -1;
        }

        int x = Mul(fpRadians, fpRadians);
        // Odd polynomial x(1 + c1 x^2 + c2 x^4); -10882 is about -1/6.
        int y = Mul(498, x) - 10882;
        y = Mul(y, x) + FP.HALF;

        return sign * Mul(y, fpRadians);
    }

    public static int Cos(int fpRadians) {
        int sign = 1;
        fpRadians %= 2 * PI; // to one turn, [0, 2 * PI)
        if (fpRadians < 0) fpRadians += 2 * PI;

        if ((fpRadians > PI_OVER_2) && (fpRadians <= PI)) {
            fpRadians = PI - fpRadians;
            sign = -1;
        } else if ((fpRadians > PI_OVER_2) && (fpRadians <= 308830)) {
            fpRadians = fpRadians - PI;
            sign = -1;
        } else if (fpRadians > 308830) {
            fpRadians = 2 * PI - fpRadians;
        }

        int x = Mul(fpRadians, fpRadians);
        // Even polynomial 1 - x^2 / 2 + c x^4; 32551 is about 0.497.
        int y = Mul(2328, x) - 32551;
        y = Mul(y, x) + FP.HALF;

        return y * sign;
    }

    /**
     * There is no range reduction, so only angles near zero come out close.
     */
    public static int Tan(int fpRadians) {
        int x = Mul(fpRadians, fpRadians);
        int y = Mul(13323, x) + 20810;
        y = Mul(y, x) + FP.HALF;
        y = Mul(y, fpRadians);

        return y;
    }

    /**
     * Without range reduction this tracks atan only for |a| up to 1.0.
     */
    public static int ArcTan(int a) {
        int x = Mul(a, a);
        int y = Mul(1365, x) - 5579;
        y = Mul(y, x) + 11805;
        y = Mul(y, x) - 21646;
        y = Mul(y, x) + 65527;
        y = Mul(y, a);

        return y;
    }

    public static int ArcSin(int a) {
        // Polynomial in sqrt(1 - a), fitted for a in [0, 1.0].
        int sqrtx = Sqrt(FP.HALF - a);
        int y = Mul(-1228, a) + 4866;
        y = Mul(y, a) - 13901;
        y = Mul(y, a) + 102939;
        y = PI_OVER_2 - Mul(sqrtx, y);

        return y;
    }

    public static int ArcCos(int a) {
        int sqrtx = Sqrt(FP.HALF - a);
        int y = Mul(-1228, a) + 4866;
        y = Mul(y, a) - 13901;
        y = Mul(y, a) + 102939;
        y = Mul(sqrtx, y);

        return y;
    }

    /**
     * Halves x down to at most 2.0 while counting, divides out 1.5, 1.25 and so on while adding
     * their logs, then adds LN_VALUES[count]. Ln(4.0) halves once and ends near 90852, about
     * 1.386. An x at or below 1.0 yields 0.
     */
    public static int Ln(int x) {
        int i;
        int y, base;
        int log2 = 0;
        int sep = 32768; // the first divisor is 1.5, whose log is LN_STEPS[0]

        while (x > 2 * HALF) {
            x >>= 1;
            log2++;
        }

        y = 0;

        for (i = 1; i < 16; i++) {
            if (x > HALF + sep) {
                x = Div(x, HALF + sep);
                y += LN_STEPS[i - 1];
            }

            sep >>= 1;
        }

        base = LN_VALUES[log2];

        return y + base;
    }

    /**
     * Written by intersects in 16.16 fixed point. Every call may overwrite them, so read them
     * straight after a call that returned true.
     */
    public static int xIntersect = 0;
    public static int yIntersect = 0;

    public static boolean intersects(int a1x, int a1y, int a2x, int a2y,
            int b1x, int b1y, int b2x, int b2y) {

        // Transform ints to fixed point
        int ap1x = FP.intToFP(a1x);
        int ap1y = FP.intToFP(a1y);
        int ap2x = FP.intToFP(a2x);
        int ap2y = FP.intToFP(a2y);
        int bp1x = FP.intToFP(b1x);
        int bp1y = FP.intToFP(b1y);
        int bp2x = FP.intToFP(b2x);
        int bp2y = FP.intToFP(b2y);

        // Assigning help variables
        int ax = ap2x - ap1x;
        int ay = ap2y - ap1y;
        int bx = bp2x - bp1x;
        int by = bp2y - bp1y;

        // Start checking vertical lines (are they on the same line?)
        if(ax == 0 && bx == 0){
            // Both segments are vertical, so they can only meet if they share an x.
            if(Math.abs(FP.Div(ap1x + ap2x - (bp1x + bp2x), FP.intToFP(2))) == 0){
                // on one line: they meet where the later start lies, if it lies in both
                xIntersect = ap1x;
                yIntersect = Math.max(Math.min(ap1y, ap2y), Math.min(bp1y, bp2y));
                return yIntersect <= Math.min(Math.max(ap1y, ap2y), Math.max(bp1y, bp2y));
            }else{
                return false;
            }
        }else if(ax == 0){
            // Segment a is vertical, so the crossing is at a's x on b's line.
            int xx = FP.Div(ap1x + ap2x, FP.intToFP(2));
            int k = FP.Div(by, bx);
            int y = bp1y - FP.Mul(bp1x, k);

            // Coordinates of intersection
            xIntersect = xx;
            yIntersect = FP.Mul(k, xIntersect) + y;
        }else if(bx == 0){
            int xx = FP.Div(bp1x + bp2x, FP.intToFP(2));
            int k = FP.Div(ay, ax);
            int y = ap1y - FP.Mul(ap1x, k);

            // Coordinates of intersection
            xIntersect = xx;
            yIntersect = FP.Mul(k, xIntersect) + y;
        }
        // Neither line is vertical
        else {
            // y = k1*x+m1
            // y = k2*x+m2
            int k1, k2, m1, m2;

            // Lines defined by (ap1x, ap1y), (ap2x, ap2y) and (bp1x, bp1y) (bp2x,
            // bp2y)
            k1 = FP.Div(ay, ax);
            m1 = ap1y - FP.Mul(ap1x, k1);
            k2 = FP.Div(by, bx);
            m2 = bp1y - FP.Mul(bp1x, k2);

            // Check if lines are parallel
            if (k1 == k2) {
                // (m1 - m2) * cos(atan k) is the perpendicular gap between the lines; a gap under
                // one unit counts as the same line.
                if (Math.abs(FP.Mul((m1 - m2) ,
                        FP.Cos(FP.ArcTan(FP.Div((k1+k2) , FP.intToFP(2)))))) < FP.HALF) {
                    // on one line: they meet where the later start lies, if it lies in both
                    xIntersect = Math.max(Math.min(ap1x, ap2x), Math.min(bp1x, bp2x));
                    yIntersect = FP.Mul(k1, xIntersect) + m1;
                    return xIntersect <= Math.min(Math.max(ap1x, ap2x), Math.max(bp1x, bp2x));
                } else {
                    return false;
                }
            }

            // Lines are not parallel maybe the segments intersect
            // Lines are defined by (ap1x, ap1y) (ap2x, ap2y) and (bp1x, bp1y)
            // (bp2x, bp2y)
            // If k1-k2 == 0 (infinite) then a and b are parallel
            if (k1 - k2 == 0)
                return false;

            // Coordinates of intersection
            xIntersect = FP.Div(m2 - m1 , k1 - k2);
            yIntersect = FP.Mul(k1, xIntersect) + m1;
        }

        // Check if intersection existe in segment a
        int aStartX = Math.min(ap1x, ap2x);
        int aEndX = Math.max(ap1x, ap2x);
        int aStartY = Math.min(ap1y, ap2y);
        int aEndY = Math.max(ap1y, ap2y);
        // Check if intersection exists in segment b
        int bStartX = Math.min(bp1x, bp2x);
        int bEndX = Math.max(bp1x, bp2x);
        int bStartY = Math.min(bp1y, bp2y);
        int bEndY = Math.max(bp1y, bp2y);

        if (xIntersect >= aStartX && xIntersect <= aEndX
                && yIntersect >= aStartY && yIntersect <= aEndY
                && xIntersect >= bStartX && xIntersect <= bEndX
                && yIntersect >= bStartY && yIntersect <= bEndY) {
            // Intersection exist
            return true;
        } else {
            // Intersection does not exist
            return false;
        }
    }
}
