package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for the Google Places SDK (not served here): how the place search screen shows.
 */
public enum AutocompleteActivityMode {
    OVERLAY
}
