/*
 * Formats a phone number with Android's PhoneNumberUtils, using Thailand as the default region,
 * and joins the groups with hyphens instead of spaces.
 */
package com.example.insurance.Utils;

import android.telephony.PhoneNumberUtils;

public class PhoneUtils {
    public static String toPhoneNumberFormat(String phoneNumber) {
        try {
            String phoneNum = phoneNumber;
            String countryCode = "TH";

            // Any exception during formatting falls through, and the input is returned unchanged.
            return PhoneNumberUtils.formatNumber(phoneNum, countryCode).replaceAll(" ", "-");
        } catch (Exception e) {

        }
        return phoneNumber;
    }
}
