/*
 * Starts the application: start stores a vibration setting of "0" only when none exists, resets
 * lastLevelValue to 1, creates the game canvas with tick and paint durations of 65, registers it
 * and shows the level select screen. pause and resume only reset the font; destroy also releases
 * SingletonGen's game state.
 */
package core;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.ScreenHolder;

import singleton.SingletonGen;

public class FishMidlet extends EMidlet {

    public FishCanvas myCanvas;
    /**
     * Level buttons whose index is below this are enabled; at 1 only button 0 is. Saved as
     * lastlevel at game over.
     */
    public static int lastLevelValue =1;

    public void start() {
        Settings app = getSettings();
        if (app.get("vibration") == null) {
            app.add(new KeyValuePair("vibration", "0"));
        }
        try {
            lastLevelValue = 1;
        } catch (Exception ex) {
        }
        myCanvas = new FishCanvas();

        myCanvas.setTickDuration(65);
        myCanvas.setPaintDuration(65);
        setUserCanvas(myCanvas);
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));

        LevelsSelect levelsSelect = new LevelsSelect("levelsselect");
        levelsSelect.init();
        ScreenHolder.getInstance().addScreen(levelsSelect, true);
    }

    public void pause() {
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));
    }

    public void resume() {
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));
    }

    public void destroy() {
        SingletonGen.getINST().onDestroy();
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));
    }
}
