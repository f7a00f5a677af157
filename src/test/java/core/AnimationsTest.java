/*
 * Checks animations in two ways. The first half watches animations that the running intro and main
 * menu define, on their own components. The second half adds animations to the AnimationHolder on
 * buttons that belong to no screen. Because the MIDlet animates on its own threads while the test
 * polls, checks use time windows and sets of seen values rather than exact frames. The added
 * animations are timed on the holder's world clock, read with getLastWorldTime, not on the system
 * clock.
 */
package core;

import static core.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Component;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AnimationsTest {

    @Test
    public void xmlAnimationsMoveComponentsFrameSpritesAndActWhenTheyEnd() throws Exception {
        Harness.start();
        Harness.waitForScreen("intro");
        long shown = System.currentTimeMillis();
        Component logo = Harness.child("intro", "logo");
        int x = logo.getX();
        // Any change of x from where the logo first stood proves that the intro moves it.
        waitFor("the logo to move", () -> logo.getX() != x, 2000);

        // the intro's last animation changes to the video screen (and on to the main menu)
        // when it ends, 2.5 s of animation after the intro shows: before the intro's 6 s delay
        waitFor("the main menu", () -> "mainmenuscreen".equals(Harness.active()), 6000);
        long took = System.currentTimeMillis() - shown;
        // Over 2 s rules out an early jump. Under 5.8 s shows that the animation's end changed the
        // screen, not the 6 s delay.
        assertTrue("took " + took + " ms", took > 2000 && took < 5800);
        assertFalse("the main menu disabled it", AnimationHolder.getInstance().getAnimation("introend").isEnabled());
        assertEquals("not the repeat mode of the animation before it", Animation.CONSTANT,
                AnimationHolder.getInstance().getAnimation("introend").getRepeatMode());

        EFLiteSprite playBackground = Harness.child("mainmenuscreen", "play").getBg();
        // frame is private, so it is read by reflection on each poll.
        Field frame = EFLiteSprite.class.getDeclaredField("frame");
        frame.setAccessible(true);
        Set<Integer> frames = new HashSet<Integer>();
        Component title = Harness.child("mainmenuscreen", "title");
        Set<Integer> titleX = new HashSet<Integer>();
        waitFor("both frames of the play button and a moving title", () -> {
            frames.add((Integer) frame.get(playBackground));
            titleX.add(title.getX());
            // Two distinct frames and more than two title positions must be seen within 3 s.
            return frames.size() == 2 && titleX.size() > 2;
        }, 3000);

        // the holder's animations, on components of no screen
        AnimationHolder holder = AnimationHolder.getInstance();
        int now = holder.getLastWorldTime();
        Button moved = new Button("moved");
        Animation move = new Animation("move", moved, Animation.TRANSLATION, new int[] {10, 10, 110, 10});
        // Both animations run from 100 to 300 ms after now on the world clock, 200 ms in all.
        move.setInterval(now + 100, now + 300);
        Button circled = new Button("circled"); // from 90 to 180 degrees around (100, 100)
        Animation circle = new Animation("circle", circled, Animation.TRANSLATION_QUAD, new int[] {90, 180, 100, 100, 0, 40, 20});
        circle.setInterval(now + 100, now + 300);
        Button shaken = new Button("shaken");
        shaken.setPosition(50, 50);
        Animation shake = new Animation("shake", shaken, Animation.SHAKE, new int[] {4, 4});
        shake.setInterval(now, now + 1000);
        shake.setRepeatMode(Animation.LOOP);
        holder.addAnimation(move);
        holder.addAnimation(circle);
        holder.addAnimation(shake);
        Set<Integer> shakenX = new HashSet<Integer>();
        // Waiting until the world clock passes now + 1300 lets the move and the circle end and
        // lets the looping shake pass its 1 s interval.
        waitFor("the ends and a shake", () -> {
            shakenX.add(shaken.getX());
            return holder.getLastWorldTime() > now + 1300;
        }, 5000);
        assertEquals("left at its end", 109, moved.getX()); // the last tick is 1 ms before the end
        // At 180 degrees the button sits left of the centre (100, 100), at x 60, 40 away, with y
        // unchanged.
        assertEquals(60, circled.getX(), 1);
        assertEquals(100, circled.getY(), 1);
        for (int shakeX : shakenX) {
            // Every x seen must stay within 4 of 50, where the button was placed.
            assertTrue("shakes about where it stands: " + shakenX, shakeX >= 46 && shakeX <= 54);
        }
    }
}
