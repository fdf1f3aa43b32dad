/*
 * Asset-relative paths of the font files that the font widgets load with Typeface.createFromAsset.
 */
package com.landalix.service.info.custom_view;

public class FontConfig {
    public static final String FONT_REGULAR = "fonts/sarabun_regular.ttf";
    public static final String FONT_BOLD = "fonts/sarabun_bold.ttf";
    public static final String FONT_SEMI_BOLD = "fonts/sarabun_semi_bold.ttf";
}
