package com.google.android.libraries.places.widget.model;

/** Stand-in for the Google Places SDK: how the autocomplete screen is shown. */
public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
