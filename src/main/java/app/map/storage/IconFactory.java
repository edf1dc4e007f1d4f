package app.map.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Renders a drawable, tinted, at a scale of its own size into a bitmap for the map's symbols. */
public final class IconFactory {
    private IconFactory() {
    }

    /**
     * color 0 (transparent) keeps the drawable's own colours; padding leaves a quarter of the icon
     * size free around it.
     */
    public static Bitmap createIcon(Context context, int drawableRes, int color, float scale, boolean padding) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        if (color != 0)
            drawable.setTint(color);
        int w = Math.max(1, Math.round(Math.max(1, drawable.getIntrinsicWidth()) * scale));
        int h = Math.max(1, Math.round(Math.max(1, drawable.getIntrinsicHeight()) * scale));
        int pad = padding ? Math.max(w, h) / 4 : 0;
        Bitmap bitmap = Bitmap.createBitmap(w + 2 * pad, h + 2 * pad, Bitmap.Config.ARGB_8888);
        drawable.setBounds(pad, pad, pad + w, pad + h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
