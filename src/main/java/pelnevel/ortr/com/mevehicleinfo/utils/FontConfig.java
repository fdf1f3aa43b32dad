/*
 * Relative paths to the regular, semi-bold and bold Sarabun font files.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

public class FontConfig {
    public static final String FONT_REGULAR = "fonts/sarabun_regular.ttf";
    public static final String FONT_SEMI_BOLD = "fonts/sarabun_semi_bold.ttf";
    public static final String FONT_BOLD = "fonts/sarabun_bold.ttf";
}
