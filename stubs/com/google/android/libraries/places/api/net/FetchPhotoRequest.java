package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

/**
 * Stand-in for the Google Places SDK (not served here): a request for a photo of a place.
 */
public final class FetchPhotoRequest {
    public final PhotoMetadata photoMetadata;

    private FetchPhotoRequest(PhotoMetadata photoMetadata) {
        this.photoMetadata = photoMetadata;
    }

    public static Builder builder(PhotoMetadata photoMetadata) {
        return new Builder(photoMetadata);
    }

    public static final class Builder {
        private final PhotoMetadata photoMetadata;

        Builder(PhotoMetadata photoMetadata) {
            this.photoMetadata = photoMetadata;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(photoMetadata);
        }
    }
}
