/*
 * Builds the level select menu: init sets the font, a vertical left-aligned sliding layout,
 * creates level buttons and appends a background image. Each button shows the localized level
 * label with a best score and runs a SETCURRENTLEVEL action with its index through
 * LevelButtonListener. A button whose index is not below FishMidlet.lastLevelValue is disabled and
 * gets the locked sprite. Pointer and paint methods only defer to Screen.
 */
package core;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.GameModeHandler;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.Screen;

import javax.microedition.lcdui.Graphics;

public class LevelsSelect extends Screen {
    private EFLiteSprite selectedSprite;
    private EFLiteSprite lockedSprite;

    public LevelsSelect(String name) {
        super(name);
    }

    public void init() {
        clear();
        setFontName("space");
        Layout layout = new Layout();
        layout.setArea(50, 40, 80, 870);
        layout.setType(Layout.VERTICAL_LEFT);
        setLayout(layout);
        setSliding(true, 270, 270);


        
        lockedSprite = new EFLiteSprite("/img/3.png");
        selectedSprite = new EFLiteSprite("/img/4.png");

        // The loop runs once, for index 0.
        for (int i = 0; i <= 0; i++) {
            Button button = new Button("" + i);
            
            GameModeHandler.getInstance().getMode();
            // The label shows level 1 with the score stored under level 1, while the action below
            // carries the loop index.
            button.setText("  " + LocalizationSupport.getMessage("level") + " " + (1) + "-" + FishCanvas.getScore(1));
            button.setSelectedBg(selectedSprite);
            if (i < FishMidlet.lastLevelValue) {
                button.setBg(selectedSprite);
            } else {
                button.setEnabled(false);
                button.setBg(lockedSprite);
            }
            button.setSelectedBorderSize(2);
            button.setSelectedBorderColor(0x9933CC);
            int w = TextWriter.getInstance().getTextWidth(button.getText());
            // Width fits the sprite plus the text: a 32-pixel sprite with 80 pixels of text gives
            // a 112-pixel button as tall as the sprite.
            button.setSize(selectedSprite.getWidth() + w, selectedSprite.getHeight());
            Action action = new Action(button, "SETCURRENTLEVEL", "" + i);
            button.setActionListener(new LevelButtonListener(this, button, action));
            addChild(button);
        }

        ImageView imageView = new ImageView("bg", "/res/framework/images/main_menu.png");
        imageView.setAutoPos(false);
        imageView.setPosition(0, 0);
        addChild(imageView);
    }

    

    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }

    

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
    }

    public void paint(Graphics g) {
        super.paint(g);

    }

    
}
