package com.google.android.libraries.places.api.model;

/**
 * Stand-in for the Google Places SDK (not served here): the reference to a photo of a place and its attributions.
 */
public final class PhotoMetadata {
    public final String reference;
    public final String attributions;

    public PhotoMetadata(String reference, String attributions) {
        this.reference = reference;
        this.attributions = attributions;
    }

    public String getAttributions() {
        return attributions;
    }
}
