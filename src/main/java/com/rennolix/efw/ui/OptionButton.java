package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.text.LocalizationSupport;

/**
 * Represents a type of button that cycles through values when it is pressed.
 */
public class OptionButton extends Button {

    private String[] values;
    private String[] valuesKeys;
    private int selectedValueIndex;
    private String plainText;
    private String plainTextKey;
    private EFLiteSprite[] efLiteSpriteValues;

    /**
     * Creates a new option button.
     * @param name the id of the button
     * @param text the text of the button
     * @param values the values to cycle through
     */
    public OptionButton(String name, String text, String[] values) {
        super(name);

        this.plainText = text;
        // Values must be set before setText, because setText appends the selected value.
        this.values = values;
        setText(text);

    }

    /**
     * This leaves values null, so setValues must come before any setText call.
     */
    public OptionButton(String name) {
        super(name);
    }

    /**
     * Return the index of the current selected value
     * @return the selected value index
     */
    public int getSelectedValueIndex() {
        return selectedValueIndex;
    }

    /**
     * Sets the index of the selected value
     * @param index the selected value index
     */
    public void setSelectedValueIndex(int index) {
        selectedValueIndex = index;

        setText(plainText);
    }

    /**
     * For translations, we must provide the key of a text item.
     * All components must be able to set the text by the predefined values 
     * using resources.
     * @return the key of the text
     */
    public String getPlainTextKey() {
        return plainTextKey;
    }

    public void setText(String text) {
        this.plainText = text;
        // Shows the label followed by the current value, for example "Sound" and "On" give "Sound
        // On".
        super.setText(plainText + " " + values[selectedValueIndex]);

    }

    /**
     * All components must be able to set the text by the predefined values 
     * using resources.
     */
    public void setText(String key, boolean messageKey) {
        if (messageKey) {
            this.plainTextKey = key;
            setText(LocalizationSupport.getMessage(this.plainTextKey));
        } else {
            setText(key);
        }
    }

    /**
     * Returns the values displayed on the button.
     * @return an array of Strings
     */
    public String[] getValues() {
        return values;
    }

    private void applyValues(String[] values) {
        this.values = values;
        // Falls back to the first value when the old index no longer fits, for example index 3
        // with two values becomes 0.
        if (selectedValueIndex >= values.length) selectedValueIndex = 0;

        setText(plainText);
    }

    /**
     * All components must be able to set the text by the predefined values 
     * using resources.
     */
    public void setValues(String[] values, boolean messageKeys) {
        if (messageKeys) {
            // The keys are kept so the values can be translated again later.
            this.valuesKeys = values;
            String[] valueString = new String[this.valuesKeys.length];
            for (int i = 0; i < values.length; i++) {
                valueString[i] = LocalizationSupport.getMessage(this.valuesKeys[i]);
            }
            applyValues(valueString);
        } else {
            applyValues(values);
        }
    }

    public EFLiteSprite[] getEFLiteSpriteValues() {
        return efLiteSpriteValues;
    }

    public void setEFLiteSpriteValues(EFLiteSprite[] sprites) {
        this.efLiteSpriteValues = sprites;
    }

    /**
     * For translations, we must provide the key of a text item.
     * All components must be able to set the text by the predefined values 
     * using resources.
     * @return the keys of the values
     */
    public String[] getValuesKeys() {
        return valuesKeys;
    }

    public void setFocused(boolean a) {
        super.setFocused(a);
        if (!a) return; // the value goes on only when the button is pressed

        if (!(getEFLiteSpriteValues() == null)) {
            // Sprites cycle by sprite count, but the listener gets values[index], so values needs
            // at least as many entries as sprites. The text is not updated on this path.
            selectedValueIndex = ++selectedValueIndex % efLiteSpriteValues.length;
            setSelectedBg(getEFLiteSpriteValues()[selectedValueIndex]);
            if (actionListener != null) {
                actionListener.onValueChange(values[selectedValueIndex]);
            }
        } else {
            // Advances cyclically, for example index 2 of three values wraps to 0.
            selectedValueIndex = ++selectedValueIndex % values.length;

            setText(plainText);
            if (actionListener != null) {
                actionListener.onValueChange(values[selectedValueIndex]);
            }
        }

    }
}
