/*
 * Treats null, the empty string and the "-" placeholder alike as no value.
 */
package com.landalix.settings.menu.util;

public class TextUtil {
    public static Boolean isNull(String str) {
        return (str == null || str.equals("") || str.isEmpty() || str.equals("-"));
    }
}
