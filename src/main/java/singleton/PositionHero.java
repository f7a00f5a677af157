/*
 * Shared constants for the hero's start position and the grids' row.
 */
package singleton;

public interface PositionHero {

    public static final boolean bFont =true;
    int x_hero = 30;
    int y_hero = 156;
    int y_grid = 100;
   

}
