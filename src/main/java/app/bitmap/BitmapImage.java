/*
 * Wraps an Android Bitmap as an ImageBuffer. It can be made by decoding a stream, by allocating an
 * empty ARGB_8888 bitmap, or by adopting a given one. It uploads itself to whichever GL_TEXTURE_2D
 * is currently bound.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.InputStream;

import graphics.ImageBuffer;

public class BitmapImage implements ImageBuffer {

    public Bitmap bitmap;

    public BitmapImage(InputStream is) {

        Bitmap tmp = BitmapFactory.decodeStream(is);

        
        try {
            // GLUtils.getType throws IllegalArgumentException for bitmap configs it cannot map to
            // a GL type, so the probe here makes sure uploadTexture later receives an uploadable
            // config.
            GLUtils.getType(tmp);
        } catch (IllegalArgumentException e) {
            // workaround: explicitly convert bitmap to 'ARGB_8888'
            tmp = tmp.copy(Bitmap.Config.ARGB_8888, false);
        }

        bitmap = tmp;
    }

    public BitmapImage(int w, int h) {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    public BitmapImage(Bitmap bmp) {
        bitmap = bmp;
    }

    @Override
	public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
	public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
	public boolean isValid() {
        return bitmap != null;
    }

    @Override
	public void fillWith(int color) {
        bitmap.eraseColor(color);
    }

    @Override
	public void release() {
        if (bitmap == null)
            return;
        // recycle frees the pixels but leaves the field set, so isValid still reports true
        // afterwards.
        bitmap.recycle();
    }

    @Override
	public void uploadTexture(boolean replace) {
        int format = GLUtils.getInternalFormat(bitmap);
        int type = GLUtils.getType(bitmap);
        // With replace, the pixels are written into existing texture storage at offset (0, 0),
        // which must already be large enough; otherwise level 0 is allocated afresh from this
        // bitmap.
        if (replace)
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap, format, type);
        else
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, format, bitmap, type, 0);
    }
}
