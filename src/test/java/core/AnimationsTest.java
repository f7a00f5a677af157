package core;

import static core.Harness.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.game.EFLiteSprite;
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
        waitFor("the logo to move", () -> logo.getX() != x, 2000);

        // the intro's last animation changes to the video screen (and on to the main menu)
        // when it ends, 2.5 s of animation after the intro shows: before the intro's 6 s delay
        waitFor("the main menu", () -> "mainmenuscreen".equals(Harness.active()), 6000);
        long took = System.currentTimeMillis() - shown;
        assertTrue("took " + took + " ms", took > 2000 && took < 5800);
        assertFalse("the main menu disabled it", AnimationHolder.getInstance().getAnimation("introend").isEnabled());

        EFLiteSprite playBackground = Harness.child("mainmenuscreen", "play").getBg();
        Field frame = EFLiteSprite.class.getDeclaredField("frame");
        frame.setAccessible(true);
        Set<Integer> frames = new HashSet<Integer>();
        Component title = Harness.child("mainmenuscreen", "title");
        Set<Integer> titleX = new HashSet<Integer>();
        waitFor("both frames of the play button and a moving title", () -> {
            frames.add((Integer) frame.get(playBackground));
            titleX.add(title.getX());
            return frames.size() == 2 && titleX.size() > 2;
        }, 3000);
    }
}
