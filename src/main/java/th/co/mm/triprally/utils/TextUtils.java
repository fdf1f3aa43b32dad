/*
 * Static string helpers for blank checks, dp-to-pixel conversion, license-plate validation with
 * ASCII and Thai characters, image path resolution and user id validation.
 */
package th.co.mm.triprally.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    /**
     * Treats null, empty and a lone dash as blank; a string of spaces is not blank.
     */
    public static Boolean isNull(String str){
        if(str==null || str.equals("") || str.isEmpty() || str.equals("-"))
            return true;
        return false;
    }

    public static float dpToPx(float valueInDp, Resources r) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, r.getDisplayMetrics());
    }

    /*
        Shared Regex for left part and right part of license plate
     */
    public static Boolean isValidFullLicensePlate(String leftPart, String rightPart){

        // Both parts empty counts as valid. If only one part is empty the check fails, because
        // each side needs at least one character.
        if(leftPart.isEmpty() && rightPart.isEmpty()) {
            return true;
        }

        String licensePlate = leftPart + "-" + rightPart;
        // The left part takes 1 to 3 ASCII letters, digits or Thai consonants ก to ฮ, and the
        // right part takes 1 to 4 digits. "กข" and "1234" pass as "กข-1234"; "ABCD" and "1" fail.
        String REGEX_FORMAT = "^([A-Za-z0-9ก-ฮ]{1,3})-([0-9]{1,4})$";
        try {
            Pattern pattern = Pattern.compile(REGEX_FORMAT);
            Matcher matcher = pattern.matcher(licensePlate);
            return matcher.matches();
        }
        catch (Exception e){
            return false;
        }
    }
    /**
     * Any http or https URL is returned as is, and other values become file names under picture/
     * in the app's files directory. A null or empty url, or a failed canonical path lookup, gives
     * an empty string.
     */
    public static String getUrlOrLocalImage(Context context, String url) {
        if(url == null || url.isEmpty()) {
            return "";
        }

        if(url.startsWith("http")) {
            return url;
        } else {
            // local image id
            try {
                return context.getFilesDir().getCanonicalPath() + "/picture/" + url;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

    }
    public static Boolean isValidLeftLicensePlate(String leftPart){
        String REGEX_FORMAT = "^([A-Za-z0-9ก-ฮ]{1,3})$";
        try {
            Pattern pattern = Pattern.compile(REGEX_FORMAT);
            Matcher matcher = pattern.matcher(leftPart);
            return matcher.matches();
        }
        catch (Exception e){
            return false;
        }
    }
    /**
     * Drops only the first character that fails the left-plate check and returns at once, so
     * "A-B-1" becomes "AB-1".
     */
    public static String removeIllegalChar(String str) {
        for(int i = 0 ; i < str.length() ; i ++) {
            if(!isValidLeftLicensePlate(String.valueOf(str.charAt(i)))) {
                return str.substring(0, i) + str.substring(i + 1);
            }
        }

        return str;
    }
    public static Boolean isValidUserId(String userId) {
        // The * quantifier makes an empty id valid. A null id throws NullPointerException from
        // matcher, which the NumberFormatException catch does not handle.
        String REGEX_FORMAT = "^[A-Za-z0-9@#$%^&*\\-_!+=\\[\\]{}|:',.?/`~\"();]*$";
        try {
            Pattern pattern = Pattern.compile(REGEX_FORMAT);
            Matcher matcher = pattern.matcher(userId);
            return matcher.matches();
        }catch(NumberFormatException exception) {
            return false;
        }
    }
}
