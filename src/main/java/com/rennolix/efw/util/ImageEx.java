/*
 * Pixel helpers for MIDP Images. One replaces every pixel's alpha, one resizes by nearest neighbor
 * through clipped draws, and one rotates about the center by inverse mapping. Rotation scales FP
 * sine and cosine to 8-bit fractions so the per-pixel arithmetic stays in plain ints.
 */
package com.rennolix.efw.util;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageEx {
    private static final int RAD_PER_DEG = FP.Div(FP.PI, FP.intToFP(180));
    /**
     * This is 256 in 16.16; multiplying a unit sine or cosine by it and truncating gives the value
     * in 8.8.
     */
    private static final int UNIT_SCALE = FP.intToFP(256);

    private ImageEx() {

    }

    public static Image setImageAlpha(String imagePath, int alphaValue) {
        Image image = ImageHandler.getInstance().getImage(imagePath);
        int[] data = new int[image.getWidth() * image.getHeight()];
        image.getRGB(data, 0, image.getWidth(), 0, 0, image.getWidth(),
                image.getHeight());

        for (int i = 0; i < data.length; ++i)
            data[i] = (alphaValue << 24 & 0xff000000) | (data[i] & 0x00ffffff);

        return Image.createRGBImage(data, ImageHandler.getInstance().getImage(
                imagePath).getWidth(), ImageHandler.getInstance().getImage(
                imagePath).getHeight(), true);
    }

    public static Image resizeImage(Image source, int width, int height,
            boolean setAlpha) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Image dest = source;

        // Width is scaled first, into a width-by-sourceHeight image, and the height pass then
        // works from that image. If neither size changes, source itself is returned.
        if (sourceWidth != width) {
            dest = Image.createImage(width, sourceHeight);

            Graphics graphics = dest.getGraphics();

            // This is the source step per output column in 16.16, and sampling starts half a step
            // in. Example: shrinking 100 to 50 gives a step of 2.0, so output columns 0, 1 and 2
            // show source columns 1, 3 and 5.
            int horizontalIncrement = (sourceWidth << 16) / width;
            int horizontalIterator = horizontalIncrement / 2;

            for (int x = 0; x < width; ++x) {
                // A one-pixel clip plus a shifted draw copies a single source column into output
                // column x.
                graphics.setClip(x, 0, 1, sourceHeight);
                graphics.drawImage(source, x
                        - (horizontalIterator >> 16), 0, Graphics.TOP
                        | Graphics.LEFT);

                horizontalIterator += horizontalIncrement;
            }

            source = dest;
        }

        if (sourceHeight != height) {
            dest = Image.createImage(width, height);

            Graphics graphics = dest.getGraphics();

            int verticalIncrement = (sourceHeight << 16) / height;
            int verticalIterator = verticalIncrement / 2;

            for (int y = 0; y < height; ++y) {
                graphics.setClip(0, y, width, 1);
                graphics.drawImage(source, 0,
                        y - (verticalIterator >> 16), Graphics.TOP
                                | Graphics.LEFT);

                verticalIterator += verticalIncrement;
            }
        }

        if (setAlpha) {
            int[] srcPixels = new int[width * height];
            dest.getRGB(srcPixels, 0, dest.getWidth(), 0, 0, dest.getWidth(),
                    dest.getHeight());
            for (int i = 0; i < srcPixels.length; i++) {
                int alpha = (srcPixels[i] & 0x00ffffff) >> 24;
                if (alpha > 250) {
                    srcPixels[i] = 0;
                }
            }
            dest = Image.createRGBImage(srcPixels, dest.getWidth(), dest
                    .getHeight(), true);
        }

        return dest;
    }

    public static Image rotateImage(Image source, int angle) {
        int width = source.getWidth();
        int height = source.getHeight();

        int[] srcPixels = new int[width * height];

        source.getRGB(srcPixels, 0, width, 0, 0, width, height);

        int[] destPixels = new int[width * height];

        // Sine and cosine of the angle in radians, scaled to ints where 256 means 1.0.
        int angleFP = FP.Mul(FP.intToFP(angle), RAD_PER_DEG);
        int sinFP = FP.toInt(FP.Mul(UNIT_SCALE, FP.Sin(angleFP)));
        int cosFP = FP.toInt(FP.Mul(UNIT_SCALE, FP.Cos(angleFP)));

        int srcX, srcY;
        int srcXRow, srcYRow;
        int srcYOrigin;
        int destX, destY;

        srcYOrigin = -(height >> 1);

        for (destY = 0; destY < height; ++destY) {
            destX = destY * width;

            // Source position of the row's first pixel, in 8.8, measured about the center. At
            // angle 0, sin is 0 and cos is 256, so both coordinates start at 0 and each step adds
            // 256, which gives an identity copy.
            srcXRow = srcYOrigin * sinFP - (width >> 1) * cosFP
                    + (width >> 1 << 8);
            srcYRow = srcYOrigin * cosFP + (width >> 1) * sinFP
                    + (height >> 1 << 8);

            for (int x = 0; x < width; ++x) {
                srcX = srcXRow >> 8;
                srcY = srcYRow >> 8;

                // Samples that fall outside the source are clamped, so areas exposed by rotation
                // repeat the edge pixels.
                if (srcX < 0)
                    srcX = 0;
                if (srcY < 0)
                    srcY = 0;
                if (srcX > width - 1)
                    srcX = width - 1;
                if (srcY > height - 1)
                    srcY = height - 1;

                destPixels[destX++] = srcPixels[srcX + srcY * width];

                srcXRow += cosFP;
                srcYRow -= sinFP;
            }

            srcYOrigin++;
        }

        return Image.createRGBImage(destPixels, width, height, true);
    }
}
