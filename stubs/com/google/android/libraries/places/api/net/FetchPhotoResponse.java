package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;

/**
 * Stand-in for the Google Places SDK (not served here): a photo of a place.
 */
public final class FetchPhotoResponse {
    public final Bitmap bitmap;

    public FetchPhotoResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
