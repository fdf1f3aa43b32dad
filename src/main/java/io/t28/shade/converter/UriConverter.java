/*
 * Converts between android.net.Uri and String in both directions. A null Uri becomes EMPTY_URI and
 * a null String becomes Uri.EMPTY, so neither method returns null for null input.
 */
package io.t28.shade.converter;

import android.net.Uri;

/**
 * Converter that converts from/to {@link Uri} to/from {@link String}.
 */
public class UriConverter implements Converter<Uri, String> {

    private static final String EMPTY_URI = "";

    @Override
    public Uri toConverted(String supported) {
        if (supported == null) {
            return Uri.EMPTY;
        }
        String uriAsString = supported;
        return Uri.parse(uriAsString);
    }

    @Override
    public String toSupported(Uri original) {
        if (original == null) {
            return EMPTY_URI;
        }
        return original.toString();
    }
}
