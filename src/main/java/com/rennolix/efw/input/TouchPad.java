/*
 * Touch controller that maps raw touch points to the real screen resolution and can record the raw
 * points into a path. The path can be averaged into a direction angle, tested against rectangles,
 * and cleared between gestures.
 */
package com.rennolix.efw.input;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.util.MathEx;

import java.util.Vector;

public class TouchPad implements IController {

    /**
     * Holds points as passed in, not their adapted copies.
     */
    private Vector path = new Vector();

    private boolean enabled;

    /** Adapts XY according to screens real resolution */
    public Point adaptXY(Point p) {
        int x = ResolutionHandler.getInstance().adaptX(p.getX(), p.getY());
        int y = ResolutionHandler.getInstance().adaptY(p.getX(), p.getY());
        return new Point(x, y);
    }

    /** Adapts XY according to screens real resolution */
    public Point adaptXY(Point p, boolean addToPath) {
        if (addToPath) {
            path.addElement(p);
        }
        return adaptXY(p);
    }

    /**
     * Averages the angle from the first point to each later one using integer division, so angles
     * 10 and 21 give 31 / 2 = 15. Fewer than two points returns 0.
     */
    public int getDirectionAngle() {
        Point p;
        int sum = 0;

        if (path.size() < 2) return 0; // no way gone yet
        p = ((Point) path.elementAt(0));
        for (int i = 1; i < path.size(); i++) {
            sum += MathEx.getLineAngle(p, (Point) path.elementAt(i));
        }
        return sum / (path.size() - 1);
    }

    public void clearPath() {
        path.removeAllElements();
    }

    /**
     * Bounds are inclusive on all four edges and are checked against raw path points.
     */
    public boolean checkCollisionWithPath(int rectX, int rectY, int rectWidth, int rectHeight) {
        Point p;
        for (int i = 0; i < path.size(); i++) {
            p =  ((Point) path.elementAt(i));
            if (p.getX() >= rectX 
                    && p.getX() <= rectX + rectWidth 
                    && p.getY() >= rectY 
                    && p.getY() <= rectY + rectHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * The array is new, but its elements are the stored Point objects.
     */
    public Point[] getPath() {
        Point[] points = new Point[path.size()];
        for (int i = 0; i < path.size(); i++) {
            points[i] = (Point) path.elementAt(i);
        }
        return points;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Always reports unsupported, whatever enabled holds.
     */
    public boolean isSupported() {
        return false;
    }
}
