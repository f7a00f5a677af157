/*
 * Mutable integer coordinate, with a helper that classifies where one point lies relative to
 * another as one of nine direction codes.
 */
package com.rennolix.efw.input;

public class Point {

    /**
     * Codes returned by getPositionState. Its closing -1 comes after branches that together cover
     * every comparison of x and y.
     */
    public final static int POSITION_STATE_UP = 0;
    public final static int POSITION_STATE_LEFT = 1;
    public final static int POSITION_STATE_RIGHT = 2;
    public final static int POSITION_STATE_DOWN = 3;
    public final static int POSITION_STATE_UP_LEFT = 4;
    public final static int POSITION_STATE_UP_RIGHT = 5;
    public final static int POSITION_STATE_DOWN_LEFT = 6;
    public final static int POSITION_STATE_DOWN_RIGHT = 7;
    public final static int POSITION_STATE_SAME = 8;

    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Leaves both coordinates at 0.
     */
    public Point() {

    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /** Gets the position of p1 regarding to p2 */
    static public int getPositionState(Point p1, Point p2) {
        // A smaller y maps to a DOWN code and a larger y to an UP code; x then picks LEFT or
        // RIGHT. For example, p1 (5,2) against p2 (3,7) has 2 < 7 and 5 > 3, giving
        // POSITION_STATE_DOWN_RIGHT.
        if (p1.getY() < p2.getY()) {
            if (p1.getX() == p2.getX()) {
                return POSITION_STATE_DOWN;
            } else if (p1.getX() > p2.getX()) {
                return POSITION_STATE_DOWN_RIGHT;
            } else if (p1.getX() <= p2.getX()) {
                return POSITION_STATE_DOWN_LEFT;
            }
        } else if (p1.getY() > p2.getY()) {
            if (p1.getX() == p2.getX()) {
                return POSITION_STATE_UP;
            } else if (p1.getX() > p2.getX()) {
                return POSITION_STATE_UP_RIGHT;
            } else if (p1.getX() <= p2.getX()) {
                return POSITION_STATE_UP_LEFT;
            }
        } else if (p1.getY() == p2.getY()) {
            if (p1.getX() == p2.getX()) {
                return POSITION_STATE_SAME;
            } else if (p1.getX() > p2.getX()) {
                return POSITION_STATE_RIGHT;
            } else if (p1.getX() <= p2.getX()) {
                return POSITION_STATE_LEFT;
            }
        }
        return -1;
    }
}
