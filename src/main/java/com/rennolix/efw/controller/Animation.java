/*
 * Holds one timed effect on a sprite, a UI component or a Graphics context: a type code, its
 * parameters, a start and end in world-time units, and a repeat mode. AnimationHolder.animate
 * reads the package fields each tick and applies the effect. The sprite constructor also applies a
 * FRAME sequence, or copies the image for the image-changing types.
 */
package com.rennolix.efw.controller;

import com.rennolix.efw.game.ISprite;
import com.rennolix.efw.ui.Component;

import javax.microedition.lcdui.Graphics;

public class Animation {

    public static final int FRAME = 0;
    public static final int TRANSLATION = 1;
    public static final int TRANSLATION_QUAD = 2;
    public static final int ALPHA = 3;
    public static final int ORIENTATION = 4;
    public static final int COLOR = 5;
    public static final int SHAKE = 6;
    public static final int SCALE = 7;
    public static final int CLIP = 8;
    public static final int VISIBILITY = 9;

    public static final int CONSTANT = 0;
    public static final int LOOP = 1;

    String id;
    boolean enabled;

    int repeatMode; // CONSTANT, LOOP

    private int type;
    /**
     * Layout depends on type: FRAME a frame sequence; TRANSLATION and SCALE start x or width,
     * start y or height, end x or width, end y or height; TRANSLATION_QUAD start angle, end angle,
     * centre x, centre y, tilt angle, x radius, y radius; ALPHA and ORIENTATION start and end
     * value; COLOR two colours; SHAKE x and y amplitude; CLIP start then end x, y, width, height;
     * VISIBILITY one flag, non-zero meaning visible.
     */
    int[] typeParameters;
    int startTime;
    int endTime;

    int loopDelay;
    private int loopCount;

    /** The offset of a shake from where the object stands, as of the last tick. */
    int shakeX, shakeY;

    ISprite gameObject;
    Graphics graphics;
    Component component;

    int[] frameSequence;

    String imageKey;

    public Animation(String id, ISprite gameObject, int animationType, int[] animationTypeParameters) {
        this.id = id;
        this.gameObject = gameObject;
        this.type = animationType;
        this.typeParameters = animationTypeParameters;
        this.enabled = true;

        // ALPHA, ORIENTATION and SCALE later read the copy stored under this key, which animate
        // never overwrites, so each tick transforms the same source rather than the previous
        // result.
        this.imageKey = "original" + gameObject.getImageId(); //put-back operation takes place with this id atbeginning

        switch (animationType) {
            case FRAME:
                this.frameSequence = animationTypeParameters;
                gameObject.setFrameSequence(frameSequence);
                break;

            case ORIENTATION:
            case ALPHA:
            case SCALE:
                ImageHandler.getInstance().putImage(imageKey, ImageHandler.getInstance().getImage(gameObject.getImageId()));
                //IDEA use an original image a few rotation operation may alter its original shape
                break;
        }
    }

    public Animation(String id, Graphics graphics, int animationType, int[] animationTypeParameters) {
        this.id = id;
        this.graphics = graphics;
        this.type = animationType;
        this.typeParameters = animationTypeParameters;
        this.enabled = true;
    }

    public Animation(String id, Component component, int animationType, int[] animationTypeParameters) {
        this.id = id;
        this.component = component;
        this.type = animationType;
        this.typeParameters = animationTypeParameters;
        this.enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public String getId() {
        return id;
    }

    public int getLoopDelay() {
        return loopDelay;
    }

    public void setLoopDelay(int loopDelay) {
        this.loopDelay = loopDelay;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getCurrentLoopCount() {
        return 0; // the current loop is not tracked
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public ISprite getGameObject() {
        return gameObject;
    }

    public Component getComponent() {
        return component;
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * animate divides by endTime - startTime, so end must be later than start; COLOR also divides
     * by that difference minus one.
     */
    public void setInterval(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public int[] getTypeParameters() {
        return typeParameters;
    }

    /**
     * Called by AnimationHolder.animate when world time crosses endTime; empty here, for
     * subclasses to override.
     */
    public void onAnimationFinished() {
    }
}
