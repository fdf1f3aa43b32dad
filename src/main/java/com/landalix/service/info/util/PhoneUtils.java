/*
 * Formats a phone number for display by delegating to the platform PhoneNumberUtils.formatNumber.
 */
package com.landalix.service.info.util;

import android.telephony.PhoneNumberUtils;

public class PhoneUtils {
    public static String toPhoneNumberFormat(String mobileNo) {
        return PhoneNumberUtils.formatNumber(mobileNo);
    }
}
