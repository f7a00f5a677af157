package com.rennolix.efw.game;

/**
 * A game object that animations can act on.
 */
public interface ISprite {

    void setFrameSequence(int[] sequence);

    int getFrameSequenceLength();

    void setFrame(int sequenceIndex);

    void setPosition(int x, int y);

    void setVisible(boolean visible);

    int getX();

    int getY();

    /** @return the id under which ImageHandler holds the image of the sprite */
    String getImageId();

    /** Draws the sprite from the image held under the id, with the given frame size. */
    void setImage(String imageId, int width, int height);
}
