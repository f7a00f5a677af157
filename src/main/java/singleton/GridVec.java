/*
 * Sprite for one grid obstacle with a broken flag, set when a strike breaks the grid and cleared
 * when the grid is recycled.
 */
package singleton;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GridVec extends Sprite {

    private boolean broken;

    public GridVec(Image image, int frameWidth, int spriteHeight) {
        super(image, frameWidth, spriteHeight);
    }

	public boolean isBroken() {
		return broken;
	}

	public void setIsBroken(boolean broken) {
		this.broken = broken;
	}
}
