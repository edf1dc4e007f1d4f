package platform;

import android.content.res.AssetManager;

import org.oscim.app.App;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import graphics.GraphicsCanvas;
import graphics.ImageBuffer;
import graphics.PaintStyle;

/**
 * Base of the platform's image factory: decodes and creates the bitmaps, canvases and paints the
 * map draws with, and opens resources named by themes. The active factory is {@link #factory}.
 */
public abstract class ImageFactory {

    public static ImageFactory factory;

    public final Logger log = LoggerFactory.getLogger(ImageFactory.class);

    protected ImageFactory() {
        factory = this;
    }

    /** Scale of symbols and text: the display's scale. */
    public static float scale() {
        return app.display.DisplayScale.scale();
    }

    public abstract ImageBuffer decodeImage(InputStream is);

    public abstract ImageBuffer decodeScaledImage(InputStream is, int width, int height, int flag);

    public abstract ImageBuffer decodeSvgImage(InputStream is, int width, int height, int flag) throws IOException;

    public abstract ImageBuffer loadResource(String prefix, String file, int width, int height, int mode) throws IOException;

    public abstract ImageBuffer createBitmap(int width, int height, int format);

    public abstract GraphicsCanvas createCanvas();

    public abstract PaintStyle createPaint();

    /** The app's asset prefix/name, or null when there is none. */
    public InputStream openAsset(String prefix, String name) {
        String path = (prefix == null || prefix.length() == 0) ? name : prefix + "/" + name;
        try {
            AssetManager assets = App.appContext.getAssets();
            return assets.open(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** The file prefix/name, or null when it cannot be read. */
    public InputStream openFile(String prefix, String name) {
        File file = (prefix == null || prefix.length() == 0) ? new File(name) : new File(prefix, name);
        if (!file.isFile() || !file.canRead())
            return null;
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }
}
