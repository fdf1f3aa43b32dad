/*
 * Asset-relative paths of the three font files passed to Typeface.createFromAsset by the font
 * views and getInfoSpan.
 */
package com.landalix.settings.menu.util;

public class FontConfig {
    // Font asset paths
    public static final String FONT_REGULAR = "fonts/sarabun_regular.ttf";
    public static final String FONT_BOLD = "fonts/sarabun_bold.ttf";
    public static final String FONT_SEMI_BOLD = "fonts/sarabun_semi_bold.ttf";
}
