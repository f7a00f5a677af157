/*
 * Keeps the running Animations in one shared table keyed by id and advances them all from a single
 * world-time value. animate wraps the time at the limit and turns it into each animation's local
 * time within its start-to-end interval. It detects when the end is crossed, then writes the
 * interpolated value to the sprite, component or Graphics the animation targets. Suspending moves
 * the whole table aside and stops ticking until restoreSuspended puts it back.
 */
package com.rennolix.efw.controller;

import com.rennolix.efw.game.ISprite;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.util.ColorEx;
import com.rennolix.efw.util.FP;
import com.rennolix.efw.util.ImageEx;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class AnimationHolder {

    private static final AnimationHolder instance = new AnimationHolder();

    public static AnimationHolder getInstance() {
        return instance;
    }

    /**
     * Keyed by Animation.id; adding an animation whose id is already present replaces the old one.
     */
    private Hashtable animations;
    private Hashtable suspended;
    /**
     * In animate, world time above this wraps modulo it, e.g. a limit of 1000 and a time of 2500
     * give 500; a time equal to the limit stays as it is. The limit must be positive before any
     * time exceeds it.
     */
    private int worldTimeLimit = 1;
    /**
     * Wrapped time of the last tick that ran, compared with endTime to detect a crossing.
     */
    private int lastWorldTime = 0;
    private boolean enabled = true;

    private AnimationHolder() {
        animations = new Hashtable();
        suspended = new Hashtable();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public int getLastWorldTime() {
        return lastWorldTime;
    }

    public int getWorldTimeLimit() {
        return worldTimeLimit;
    }

    public void setWorldTimeLimit(int v) {
        worldTimeLimit = v;
    }

    public void addAnimation(Animation animation) {
        animations.put(animation.id, animation);
    }

    public void removeAnimation(String id) {
        animations.remove(id);
    }

    public int getSize() {
        return animations.size();
    }

    public Animation getAnimation(String animationId) {
        return (Animation) animations.get(animationId);
    }

    /**
     * Moves the running animations aside and stops animate. A second call before restoring finds
     * the table empty and keeps what is already suspended; animations added while suspended stay
     * in the live table.
     */
    public void suspendAnimations() {
        enabled = false;

        String key = null;
        for (Enumeration e = animations.keys(); e.hasMoreElements();) {
            key = (String) e.nextElement();
            suspended.put(key, animations.get(key));
        }

        animations.clear();
    }

    /**
     * A suspended animation overwrites any live one added meanwhile under the same id; then
     * ticking is turned back on.
     */
    public void restoreSuspended() {
        String key = null;
        for (Enumeration e = suspended.keys(); e.hasMoreElements();) {
            key = (String) e.nextElement();
            animations.put(key, suspended.get(key));
        }

        suspended.clear();
        enabled = true;
    }

    public void removeAllAnimations() {
        animations.clear();
    }

    public Animation[] getAllAnimations() {
        Animation[] result = new Animation[animations.size()];

        int i = 0;
        for (Enumeration e = animations.elements(); e.hasMoreElements();) {
            result[i++] = (Animation) e.nextElement();
        }
        return result;
    }

    /**
     * Compares with equals against each animation's graphics, so the argument must not be null;
     * the two overloads below match sprite and component the same way.
     */
    public Animation[] getAnimations(Graphics graphics) {
        Vector temp = new Vector();
        Enumeration e = animations.elements();
        Animation temporaryHolder;
        while (e.hasMoreElements()) {
            temporaryHolder = (Animation) e.nextElement();
            if (graphics.equals(temporaryHolder.graphics)) {
                temp.addElement(temporaryHolder);
            }
        }
        Animation[] result = new Animation[temp.size()];
        temp.copyInto(result);
        return result;
    }

    public Animation[] getAnimations(ISprite gameObject) {
        Vector temp = new Vector();
        Enumeration e = animations.elements();
        Animation temporaryHolder;
        while (e.hasMoreElements()) {
            temporaryHolder = (Animation) e.nextElement();
            if (gameObject.equals(temporaryHolder.gameObject)) {
                temp.addElement(temporaryHolder);
            }
        }
        Animation[] result = new Animation[temp.size()];
        temp.copyInto(result);
        return result;
    }

    public Animation[] getAnimations(Component component) {
        Vector temp = new Vector();
        Enumeration e = animations.elements();
        Animation temporaryHolder;
        while (e.hasMoreElements()) {
            temporaryHolder = (Animation) e.nextElement();
            if (component.equals(temporaryHolder.component)) {
                temp.addElement(temporaryHolder);
            }
        }
        Animation[] result = new Animation[temp.size()];
        temp.copyInto(result);
        return result;
    }

    public void animate(int worldTime) {
        // A disabled holder also leaves lastWorldTime unchanged, so the next end-crossing check
        // compares against the last tick that ran.
        if (!enabled) {
            return;
        }

        if (worldTime > worldTimeLimit) {
            worldTime %= worldTimeLimit;
        }

        int startTime, endTime;
        int globalInterval, localTime, localInterval;

        Animation temp;
        Enumeration keys = animations.elements();
        while (keys.hasMoreElements()) {
            temp = (Animation) keys.nextElement();
            if (temp.enabled) // animate only enabled animations
            {
                startTime = temp.startTime;
                endTime = temp.endTime;

                // localInterval always equals the full interval and is the divisor in every
                // interpolation below, so each effect runs from its start value at localTime 0
                // towards its end value.
                globalInterval = endTime - startTime;
                localTime = worldTime - startTime;
                localInterval = globalInterval;

                // A LOOP animation is skipped until world time passes startTime; after that, local
                // time repeats with period interval + loopDelay, e.g. start 100, end 300, delay 50
                // and world time 620 give 520 % 250 = 20. During the delay, localTime runs from
                // the interval up to interval + loopDelay - 1 and still reaches the switch.
                if (temp.repeatMode == Animation.LOOP) {
                    if (localTime <= 0) {
                        continue;
                    }
                    localTime = localTime % (globalInterval + temp.loopDelay);
                }

                // The end counts as crossed when the previous tick was at or before endTime and
                // this one is at or after it. The hook then fires and localTime is pinned to the
                // last in-range step, e.g. start 100, end 300, last tick 290 and now 310 give 199.
                // Since lastWorldTime starts at 0, a first tick at or past a non-negative endTime
                // also fires.
                if (lastWorldTime <= endTime && worldTime >= endTime) {
                    temp.onAnimationFinished();
                    localTime = globalInterval - 1;
                } else if (localTime < 0 || (temp.repeatMode != Animation.LOOP && localTime >= globalInterval)) {
                    continue; // not begun, or ended and left at its end
                }

                switch (temp.getType()) {
                    case Animation.FRAME:
                        ISprite sprite = temp.gameObject;
                        sprite.setFrameSequence(temp.frameSequence);
                        // Scales localTime onto the sequence, e.g. 4 frames over an interval of
                        // 200 at localTime 150 give frame 600 / 200 = 3.
                        int frameIndex = (localTime * sprite.getFrameSequenceLength()) / localInterval;
                        sprite.setFrame(frameIndex);
                        break;
                    case Animation.TRANSLATION:
                        int startX = temp.typeParameters[0];
                        int startY = temp.typeParameters[1];
                        int endX = temp.typeParameters[2];
                        int endY = temp.typeParameters[3];

                        // Linear interpolation whose integer division truncates towards zero, e.g.
                        // from (0,0) to (100,50) over 200 at localTime 50 gives (25,12). The
                        // component is used only when no sprite is set.
                        int xpos = localTime * (endX - startX) / localInterval + startX;
                        int ypos = localTime * (endY - startY) / localInterval + startY;
                        if (temp.gameObject != null) {
                            temp.gameObject.setPosition(xpos, ypos);
                        } else {
                            temp.component.setPosition(xpos, ypos);
                        }

                        break;

                    case Animation.TRANSLATION_QUAD:
                        int quadStartX = temp.typeParameters[0];
                        int quadStartY = temp.typeParameters[1];
                        // All geometry here is FP fixed point and is converted back with FP.toInt;
                        // parameters 2 to 6 are the centre, the tilt angle and the two radii.
                        int centerX = FP.intToFP(temp.typeParameters[2]);
                        int centerY = FP.intToFP(temp.typeParameters[3]);
                        int angle = FP.intToFP(temp.typeParameters[4]);
                        int radiusX = FP.intToFP(temp.typeParameters[5]);
                        int radiusY = FP.intToFP(temp.typeParameters[6]);

                        angle = FP.toRadians(angle);

                        // The sweep angle runs linearly from parameter 0 towards parameter 1 and
                        // is divided in fixed point so fractions survive, e.g. 0 to 360 at half
                        // the interval gives 180 before FP.toRadians.
                        int localAngle = FP.toRadians(FP.Div(FP.intToFP(localTime * (quadStartY - quadStartX)), FP.intToFP(localInterval)) + FP.intToFP(quadStartX));

                        //FIXME rotate ellipse x = cx + A.cos(θ).cos(φ) - B.sin(θ).sin(φ)              y = cy - A.cos(θ).sin(φ) - B.sin(θ).cos(φ)
                        xpos = FP.toInt(centerX + FP.Mul(FP.Mul(radiusX, FP.Cos(localAngle)), FP.Cos(angle)) - FP.Mul(FP.Mul(radiusY, FP.Sin(localAngle)), FP.Sin(angle)));
                        ypos = FP.toInt(centerY - FP.Mul(FP.Mul(radiusX, FP.Cos(localAngle)), FP.Sin(angle)) - FP.Mul(FP.Mul(radiusY, FP.Sin(localAngle)), FP.Cos(angle)));

                        if (temp.gameObject != null) {
                            temp.gameObject.setPosition(xpos, ypos);
                        } else {
                            temp.component.setPosition(xpos, ypos);
                        }

                        break;
                    case Animation.ALPHA:
                        int startAlpha = temp.typeParameters[0];
                        int endAlpha = temp.typeParameters[1];

                        // setImageAlpha receives the key of the untouched copy, and its result
                        // replaces the image stored under the sprite's own image id.
                        int alpha = localTime * (endAlpha - startAlpha) / localInterval + startAlpha;

                        ImageHandler.getInstance().putImage(
                                temp.gameObject.getImageId(),
                                ImageEx.setImageAlpha(temp.imageKey, alpha));

                        break;
                    case Animation.ORIENTATION:
                        int startAngle = temp.typeParameters[0];
                        int endAngle = temp.typeParameters[1];

                        // Reuses angle from the case above as a plain integer; each tick rotates
                        // the stored copy, so rounding from earlier ticks is not carried over.
                        angle = localTime * (endAngle - startAngle) / localInterval + startAngle;
                        ImageHandler.getInstance().putImage(
                                temp.gameObject.getImageId(),
                                ImageEx.rotateImage(ImageHandler.getInstance().getImage(temp.imageKey), angle));
                        break;
                    case Animation.COLOR:
                        int color1 = temp.typeParameters[0];
                        int color2 = temp.typeParameters[1];
                        // displacement falls from localInterval at localTime 0 to 0 at the last
                        // step, e.g. interval 11 and localTime 5 give 11 * 5 / 10 = 5; the
                        // interval must therefore exceed 1.
                        int displacement = localInterval * (localInterval - localTime - 1);
                        displacement /= globalInterval - 1;

                        int midColor = ColorEx.getMidColor(color1, color2, displacement, localInterval);
                        temp.graphics.setColor(midColor);
                        break;
                    case Animation.SHAKE:
                        int amplitudeX = temp.typeParameters[0];
                        int amplitudeY = temp.typeParameters[1];

                        // The offset sweeps linearly from -amplitude to just under +amplitude,
                        // e.g. amplitude 4, interval 100 and localTime 25 give 200 / 100 - 4 = -2.
                        int offsetX = (((amplitudeX * localTime) << 1) / localInterval) - amplitudeX;
                        int offsetY = (((amplitudeY * localTime) << 1) / localInterval) - amplitudeY;

                        // the last tick's offset is taken back first, so the object shakes about where it stands
                        if (temp.gameObject != null) {
                            xpos = offsetX + temp.gameObject.getX() - temp.shakeX;
                            ypos = offsetY + temp.gameObject.getY() - temp.shakeY;
                            temp.gameObject.setPosition(xpos, ypos);
                        } else {
                            xpos = offsetX + temp.component.getX() - temp.shakeX;
                            ypos = offsetY + temp.component.getY() - temp.shakeY;
                            temp.component.setPosition(xpos, ypos);
                        }
                        // Stored so the next tick can subtract it; a position change made
                        // elsewhere between ticks is therefore kept.
                        temp.shakeX = offsetX;
                        temp.shakeY = offsetY;

                        break;
                    case Animation.SCALE:
                        quadStartX = temp.typeParameters[0];
                        quadStartY = temp.typeParameters[1];
                        int quadEndX = temp.typeParameters[2];
                        int quadEndY = temp.typeParameters[3];

                        int width = localTime * (quadEndX - quadStartX) / localInterval + quadStartX;
                        int height = localTime * (quadEndY - quadStartY) / localInterval + quadStartY;

                        // Resizes the stored copy to the interpolated size and replaces the
                        // sprite's image with it, then gives the sprite the new width and height
                        // read back from the handler.
                        ImageHandler.getInstance().putImage(
                                temp.gameObject.getImageId(),
                                ImageEx.resizeImage(ImageHandler.getInstance().getImage(temp.imageKey), width, height, true));
                        temp.gameObject.setImage(temp.gameObject.getImageId(),
                                ImageHandler.getInstance().getImage(temp.gameObject.getImageId()).getWidth(),
                                ImageHandler.getInstance().getImage(temp.gameObject.getImageId()).getHeight());
                        break;
                    case Animation.CLIP:
                        int sx = temp.typeParameters[0];
                        int sy = temp.typeParameters[1];
                        int sw = temp.typeParameters[2];
                        int sh = temp.typeParameters[3];

                        int ex = temp.typeParameters[4];
                        int ey = temp.typeParameters[5];
                        int ew = temp.typeParameters[6];
                        int eh = temp.typeParameters[7];

                        int clipx = localTime * (ex - sx) / localInterval + sx;
                        int clipy = localTime * (ey - sy) / localInterval + sy;
                        int clipw = localTime * (ew - sw) / localInterval + sw;
                        int cliph = localTime * (eh - sh) / localInterval + sh;
                        temp.graphics.setClip(clipx, clipy, clipw, cliph);
                        break;

                    case Animation.VISIBILITY:
                        // For CONSTANT, localTime never exceeds the interval, so the flag holds
                        // throughout; for LOOP, the flag is inverted during the delay, from
                        // interval + 1 on.
                        boolean visible = temp.typeParameters[0] != 0;
                        if (localTime > localInterval) {
                            visible = !visible;
                        }

                        if (temp.gameObject != null) {
                            temp.gameObject.setVisible(visible);
                        } else {
                            temp.component.setVisible(visible);
                        }

                        break;
                }
            }
        }

        lastWorldTime = worldTime;
    }
}
