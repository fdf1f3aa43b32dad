package com.google.android.libraries.places.widget;

import androidx.fragment.app.Fragment;

/** Stand-in for the Google Places SDK: the search field fragment. */
public class AutocompleteSupportFragment extends Fragment {
    private CharSequence text;

    public AutocompleteSupportFragment setText(CharSequence text) {
        this.text = text;
        return this;
    }
}
