/*
 * Holds a rotated ellipse's center, radii and tilt in FP's 16.16 fixed point, and computes integer
 * points on its outline for a parametric angle in degrees. Setters take whole numbers, and getters
 * drop the fraction by shifting.
 */
package com.rennolix.efw.util;

public class Ellipse {
    /**
     * The degrees-to-radians factor, about pi/180, in 16.16.
     */
    private static final int RAD_PER_DEG = FP.Div(FP.PI, FP.intToFP(180));

    private int posX;
    private int posY;
    private int angle;
    private int radiusA;
    private int radiusB;

    public int getA() {
        return FP.toInt(radiusA);
    }

    public int getB() {
        return FP.toInt(radiusB);
    }

    public void setAB(int a, int b) {
        this.radiusA = FP.intToFP(a);
        this.radiusB = FP.intToFP(b);
    }

    public int getAngle() {
        return FP.toInt(this.angle);
    }

    public void setAngle(int angle) {
        this.angle = FP.intToFP(angle);
    }

    public int getX() {
        return FP.toInt(this.posX);
    }
    
    public int getY() {
        return FP.toInt(this.posY);
    }
    
    public void setPosition(int x, int y) {
        this.posX = FP.intToFP(x);
        this.posY = FP.intToFP(y);
    }
    
    /**
     * Both angles are negated before the rotation is applied. With angle 0 and t 0, the result is
     * the center x plus radius a. Sine and cosine come from FP's polynomial approximations, so
     * points are approximate.
     */
    public int getX(int t) {
        // angle of whole ellipse 
        int phi = -FP.Mul(this.angle, RAD_PER_DEG);
        // parametric angle on the ellipse
        int theta = -FP.Mul(FP.intToFP(t), RAD_PER_DEG);
        // rotate ellipse and get x coordinate
        return FP.toInt(this.posX
                + FP.Mul(this.radiusA, FP.Mul(FP.Cos(theta), FP.Cos(phi)))
                - FP.Mul(this.radiusB, FP.Mul(FP.Sin(theta), FP.Sin(phi))));
    }
    
    /**
     * With angle 0 and t 90, theta becomes minus pi/2, which gives roughly the center y minus
     * radius b.
     */
    public int getY(int t) {
        // angle of whole ellipse 
        int phi = -FP.Mul(this.angle, RAD_PER_DEG);
        // parametric angle on the ellipse
        int theta = -FP.Mul(FP.intToFP(t), RAD_PER_DEG);
        // rotate ellipse and get y coordinate
        return FP.toInt(this.posY
                + FP.Mul(this.radiusA, FP.Mul(FP.Cos(theta), FP.Sin(phi)))
                + FP.Mul(this.radiusB, FP.Mul(FP.Sin(theta), FP.Cos(phi))));
    }
}
