/*
 * Asset paths for the regular, bold and semi-bold font files shared by the custom text widgets.
 */
package com.example.insurance.Utils.custom_ui;

public class FontConfig {
    public static final String FONT_REGULAR = "fonts/sarabun_regular.ttf";
    public static final String FONT_BOLD = "fonts/sarabun_bold.ttf";
    public static final String FONT_SEMI_BOLD = "fonts/sarabun_semi_bold.ttf";
}
