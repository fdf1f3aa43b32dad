/*
 * Turns the language code from ModulesController into a Locale: Thai for "th", US English for
 * anything else. The last code is remembered so that an empty code falls back to it. The shared
 * instance keeps the context from its first creation until clearInstance drops it.
 */
package th.co.fenrano.findmycar.util;

import android.content.Context;

import java.util.Locale;

import th.co.mm.ModulesController;

public class LocaleUtils {

    private String oldLang= null;
    private Locale oldLocal;
    private static LocaleUtils instance;
    private Context context = null;

    public LocaleUtils(Context context) {
        this.context = context;
    }

    /**
     * Later contexts are ignored while an instance exists; call clearInstance first to bind a new
     * one.
     */
    public static LocaleUtils getInstance(Context context) {
        if (instance == null)
            instance = new LocaleUtils(context);
        return instance;
    }
    public static void clearInstance(){
        if (instance != null)
            instance = null;
    }

    public String getLocalCode() {
        String lang = ModulesController.getLanguageCode(context);
        // Example: an empty code with oldLang "th" returns "th"; oldLang is only set by getLocale,
        // so before that an empty code stays empty.
        if (lang.isEmpty() && (oldLang != null && !oldLang.isEmpty())){
            lang = oldLang;
        }
        return lang.toLowerCase();
    }

    /**
     * Updates oldLang on every call, which feeds the fallback in getLocalCode.
     */
    public Locale getLocale(){
        oldLang = getLocalCode();

        if (oldLang.equalsIgnoreCase("th")){
            oldLocal = new Locale("th","TH");
        }else{
            oldLocal = new Locale("en","US");
        }
        return oldLocal;
    }
    public boolean isSameLang() {
        return true;
    }
}
