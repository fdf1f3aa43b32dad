/*
 * String helpers that treat null, empty and a lone dash as one "no value" state, strip commas, and
 * read Editable text without failing on null.
 */
package com.landalix.service.info.util;

import android.text.Editable;

public class TextUtil {

    public static Boolean isNullOrEmpty(String data){
        // "-" counts as empty too, matching the placeholder that showEmptySymbolIfNullOrEmpty
        // returns.
        return data == null || data.equals("") || data.isEmpty() || data.equals("-");
    }
    public static String showEmptySymbolIfNullOrEmpty(String data){
        return data == null || data.isEmpty() ? "-" : data;
    }
    public static String removeComma(String data){
        return data.replaceAll("[,]","");
    }
    public static String getTextFromEditText(Editable text){
        if(text == null){
            return "";
        }
        return text.toString();
    }
}
