package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;

/**
 * Displays image on the screen.
 */
public class ImageView extends Component {
    private String image;
    private boolean tiled = false;
    private int tileRows;
    private int tileColumns;
    private int[][] tilePositions;

    /**
     * Creates a new {@code ImageView}
     * @param id id of the component
     * @param image name of the image
     */
    public ImageView(String id, String image) {
        super(id);
        this.image = image;

        // The image must load, because its size becomes the view's size and getImage must not
        // return null here.
        ImageHandler.getInstance().load(image);
        width = ImageHandler.getInstance().getImage(image).getWidth();
        height = ImageHandler.getInstance().getImage(image).getHeight();
        x = 0;
        y = 0;
    }

    /**
     * Creates a new {@code ImageView}
     * @param id id of the component
     * @param image name of the image
     * @param w width of the view
     * @param h height of the view
     */
    public ImageView(String id, String image, int w, int h) {
        super(id);
        this.image = image;
        this.width = w;
        this.height = h;
        // Tiled mode: the view keeps the given size and is filled with repeated copies of the
        // image.
        this.tiled = true;

        ImageHandler.getInstance().load(image);
        layoutTiles();
    }

    /**
     * Create tiles and update properties if the image is in tile mode
     */
    private void layoutTiles() {
        int tileWidth = ImageHandler.getInstance().getImage(image).getWidth();
        int tileHeight = ImageHandler.getInstance().getImage(image).getHeight();
        // Counts round up so the last partial tile is drawn and clipped. For example, width 100
        // with 32 pixel tiles gives 4 columns.
        tileColumns = this.width / tileWidth;
        if (this.width % tileWidth != 0) tileColumns++;
        tileRows = this.height / tileHeight;
        if (this.height % tileHeight != 0) tileRows++;
        tilePositions = new int[tileColumns * tileRows][2];
        // Positions are stored column by column, and i counts every tile across both loops.
        for (int i = 0, column = 0; column < tileColumns; column++) {
            for (int row = 0; row < tileRows; row++, i++) {
                tilePositions[i][0] = column * tileWidth;
                tilePositions[i][1] = row * tileHeight;
            }
        }
    }

    /**
     * Gets the image name.
     * @return image name
     */
    public String getImage() {
        return image;
    }

    /**
     * Sets the image name.
     * @param image image name
     */
    public void setImage(String image) {
        this.image = image;
        // Leaves tiled mode and resizes the view to the image.
        this.tiled = false;

        ImageHandler.getInstance().load(image);
        this.width = ImageHandler.getInstance().getImage(image).getWidth();
        this.height = ImageHandler.getInstance().getImage(image).getHeight();
    }

    /**
     * Sets the image to tile and its properties.
     *
     * @param image image name
     * @param w width of the view
     * @param h height of the view
     */
    public void setTileImage(String image, int w, int h) {
        this.image = image;
        this.width = w;
        this.height = h;
        // The size must be set before layoutTiles, which reads it.
        this.tiled = true;

        ImageHandler.getInstance().load(image);
        layoutTiles();
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g) {
        if (!visible) return;
        // State is saved before translating and restored after the translation is undone, so the
        // clip is read and written in the same coordinates.
        saveGraphicsState(g);
        g.translate(x, y);
        if (clipRegionSet) {
            g.setClip(
                    clipRegionX,
                    clipRegionY,
                    clipRegionWidth,
                    clipRegionHeight);
        } else {
            g.setClip(0, 0, width, height);
        }

        // Tiled views draw only the tiles, without bg, fg or border.
        if (tiled) {
            int length = tilePositions.length;
            for (int i = 0; i < length; i++) {
                g.drawImage(ImageHandler.getInstance().getImage(image), tilePositions[i][0], tilePositions[i][1], 0);
            }
        } else {
            if (bg != null) bg.paint(g);
            // Centred using halves rounded down: a view of 100 and an image of 31 give x 35.
            if (ImageHandler.getInstance().getImage(image) != null)
                g.drawImage(ImageHandler.getInstance().getImage(image),
                        width / 2 - ImageHandler.getInstance().getImage(image).getWidth() / 2,
                        height / 2 - ImageHandler.getInstance().getImage(image).getHeight() / 2,
                        0);
            if (fg != null) fg.paint(g);
            g.setColor(borderColor);
            for (int i = 0; i < borderSize; i++) {
                g.drawRect(i, i, width - (i * 2) - 1, height - (i * 2) - 1);
            }
        }
        g.translate(-x, -y);
        restoreGraphicsState(g);
    }
}
