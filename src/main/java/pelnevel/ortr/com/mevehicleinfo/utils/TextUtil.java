/*
 * String checks for empty placeholders, Thai license plate parts and user IDs, each a full-string
 * regex match. removeIllegalChar reuses the single-part plate check.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

   public static Boolean isNull(String value) {
      // The "-" case matches the placeholder TimeConvert returns when formatting fails.
      return value == null || value.equals("") || value.isEmpty() || value.equals("-");
   }


   public static Boolean isValidFullLicensePlate(String text1, String text2) {
      if (text1.isEmpty() && text2.isEmpty())
         return true;

      String text = text1 + "-" + text2;
      try {
         // Two empty parts pass above; otherwise a prefix of 1 to 3 Latin letters, digits or Thai
         // consonants, then 1 to 4 digits. "1กก" with "1234" passes, while "" with "123" gives
         // "-123" and fails.
         final String regex = "^([A-Za-z0-9ก-ฮ]{1,3})-([0-9]{1,4})$";
         final Matcher matcher;
         final Pattern pattern;
         pattern = Pattern.compile(regex);
         matcher = pattern.matcher(text);
         return matcher.matches();
      } catch (Exception e) {
         return false;
      }
   }

   public static Boolean isValidLeftLicensePlate(String text) {
      try {
         final String regex = "^([A-Za-z0-9ก-ฮ]{1,3})$";
         final Matcher matcher;
         final Pattern pattern;
         pattern = Pattern.compile(regex);
         matcher = pattern.matcher(text);
         return matcher.matches();
      } catch (Exception e) {
         return false;
      }
   }

   // Removes only the first character that is not allowed in a license plate
   public static String removeIllegalChar(String text) {
      for (int i = 0; i < text.length(); i++) {
         // Each character is checked alone against the prefix pattern, so "-" or a space counts as
         // illegal; "ab!c#" becomes "abc#".
         if (!TextUtil.isValidLeftLicensePlate(String.valueOf(text.charAt(i)))) {
            text = text.substring(0, i) + text.substring(i + 1);
            return text;
         }
      }
      return text;
   }

   public static Boolean isValidUserId(String text) {
      try {
         // The * quantifier accepts an empty string; whitespace and non-Latin letters are
         // rejected.
         final String regex = "^[A-Za-z0-9@#$%^&*\\-_!+=\\[\\]{}|:',.?/`~\"();]*$";
         final Matcher matcher;
         final Pattern pattern;
         pattern = Pattern.compile(regex);
         matcher = pattern.matcher(text);
         return matcher.matches();
      } catch (NumberFormatException e) {
         return false;
      }
   }
}
