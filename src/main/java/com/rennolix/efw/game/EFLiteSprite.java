package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.util.ImageEx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A light sprite drawn from the image that ImageHandler holds under its id,
 * the image path, so that an image put under that id later is drawn too.
 */
public class EFLiteSprite implements ISprite {

    private String imageId;
    private int x;
    private int y;
    /** frame size */
    private int width;
    private int height;
    private int[] frameSequence;
    private int frame;
    private boolean visible = true;

    public EFLiteSprite(String imagePath) {
        this(imagePath, 0, 0, false);
    }

    /**
     * @param imageWidth width of the image, 0 for its own width
     * @param imageHeight height of the image, 0 for its own height
     * @param alpha whether the resized image keeps an alpha channel
     */
    public EFLiteSprite(String imagePath, int imageWidth, int imageHeight, boolean alpha) {
        this(imagePath, 0, 0, imageWidth, imageHeight, alpha);
    }

    /**
     * @param frameWidth width of a frame, 0 for the image's width
     * @param frameHeight height of a frame, 0 for the image's height
     * @param imageWidth width of the image, 0 for its own width
     * @param imageHeight height of the image, 0 for its own height
     * @param alpha whether the resized image keeps an alpha channel
     */
    public EFLiteSprite(String imagePath, int frameWidth, int frameHeight,
            int imageWidth, int imageHeight, boolean alpha) {
        imageId = imagePath;
        ImageHandler.getInstance().load(imagePath);
        Image image = ImageHandler.getInstance().getImage(imagePath);
        if (imageWidth == 0) {
            imageWidth = image.getWidth();
        }
        if (imageHeight == 0) {
            imageHeight = image.getHeight();
        }
        if (imageWidth != image.getWidth() || imageHeight != image.getHeight()) {
            ImageHandler.getInstance().putImage(imagePath,
                    ImageEx.resizeImage(image, imageWidth, imageHeight, alpha));
        }
        width = frameWidth > 0 ? frameWidth : imageWidth;
        height = frameHeight > 0 ? frameHeight : imageHeight;
    }

    private Image getImage() {
        if (ImageHandler.getInstance().getImage(imageId) == null) {
            ImageHandler.getInstance().load(imageId);
        }
        return ImageHandler.getInstance().getImage(imageId);
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        Image image = getImage();
        int index = frameSequence == null ? frame : frameSequence[frame];
        int columns = image.getWidth() / width;
        g.drawRegion(image, (index % columns) * width, (index / columns) * height,
                width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void setFrameSequence(int[] sequence) {
        frameSequence = sequence;
        frame = 0;
    }

    public int getFrameSequenceLength() {
        if (frameSequence != null) {
            return frameSequence.length;
        }
        Image image = getImage();
        return (image.getWidth() / width) * (image.getHeight() / height);
    }

    public void setFrame(int sequenceIndex) {
        frame = sequenceIndex;
    }

    public void setImage(String imageId, int width, int height) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
    }

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
