/*
 * Builds Android-backed images, canvases and paints for the platform ImageFactory: rasters become
 * BitmapImage, SVG streams become SvgImage, and canvases and paints become BitmapCanvas and
 * AndroidPaint. loadResource turns a resource path into an open stream. It then picks SVG or
 * raster decoding by file extension and closes the stream whatever the outcome.
 */
package app.bitmap;

import android.graphics.Bitmap;

import app.util.ScaleCalculator;

import platform.ImageFactory;

import graphics.GraphicsCanvas;
import graphics.ImageBuffer;
import graphics.PaintStyle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class AndroidImageFactory extends ImageFactory {

    @Override
	public ImageBuffer decodeImage(InputStream is) {
        return new BitmapImage(is);
    }

    @Override
	public ImageBuffer decodeScaledImage(InputStream is, int width, int height, int flag) {
        BitmapImage image =  new BitmapImage(is);

        // ScaleCalculator.fit is given the decoded size, scale(), the requested size and the flag,
        // and its result is read as [width, height]; the int casts truncate, so 99.7 becomes 99.
        float[] s = ScaleCalculator.fit(image.getWidth(), image.getHeight(), scale(),
                width, height, flag);

        width = (int) s[0];
        height = (int) s[1];

        // A scaled copy replaces the bitmap only when the size differs, so an image already at the
        // target size is returned untouched; the true argument asks for filtered scaling.
        if (image.getWidth() != width || image.getHeight() != height) {
            image.bitmap = Bitmap.createScaledBitmap(image.bitmap, width, height, true);
        }

        return image;
    }

    @Override
	public ImageBuffer decodeSvgImage(InputStream is, int width, int height, int flag) throws IOException {
        return new SvgImage(is, width, height, flag);
    }
    
    
    @Override
	public ImageBuffer loadResource(String prefix, String file, int width, int height, int mode) throws IOException {

        if (file == null || file.length() == 0)
            return null;

        InputStream is;

        // An "assets:" prefix (7 characters) forces asset lookup and "file:" (5 characters) forces
        // file lookup; a path with neither tries the file first and falls back to the asset.
        if (file.startsWith("assets:")) {
            file = file.substring(7);
            is = openAsset(prefix, file);

        } else if (file.startsWith("file:")) {
            file = file.substring(5);
            is = openFile(prefix, file);

        } else {
        	is = openFile(prefix, file);
            if (is == null) {
                is = openAsset(prefix, file);
            }
        }

        // Last resort for any form of path: the asset is looked up again with an empty prefix.
        if (is == null) {
            is = openAsset("", file);

            if (is != null)
                log.debug("internal resource: " + file);
        }

        if (is == null) {
            log.error("invalid resource: " + file);
            return null;
        }
        
        
        ImageBuffer bitmap;

        // Locale.ENGLISH keeps the lowercasing independent of the device locale, so ".SVG" matches
        // on every device.
        boolean isSvg = file.toLowerCase(Locale.ENGLISH).endsWith(".svg");

        try {
            if (isSvg) {
                bitmap = factory.decodeSvgImage(is, width, height, mode);
            } else {
                bitmap = factory.decodeScaledImage(is, width, height, mode);
            }
        } finally {
            // Closing in finally releases the stream even when decoding throws; an IOException
            // from close itself propagates to the caller.
            is.close();
        }

        return bitmap;
    }

    @Override
	public ImageBuffer createBitmap(int width, int height, int format) {
        return new BitmapImage(width, height);
    }

    @Override
	public GraphicsCanvas createCanvas() {
        return new BitmapCanvas();
    }

    @Override
	public PaintStyle createPaint() {
        return new AndroidPaint();
    }
}
