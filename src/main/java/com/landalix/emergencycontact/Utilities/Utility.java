package com.landalix.emergencycontact.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class Utility {
    public static void makePhoneCall(Context context, String phoneNo) {
        // ACTION_CALL places the call directly, so the app needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        context.startActivity(intent);
    }

    // Try number format, returned default value if error occurred
    public static int parseWithDefault(String value, int defaultValue) {
        int resultValue;
        try {
            // Parses as double and then truncates toward zero: "3.9" gives 3, "-2.7" gives -2.
            // Values outside int range clamp to Integer.MIN_VALUE or MAX_VALUE.
            resultValue = Double.valueOf((Double.parseDouble(value))).intValue();  // return integer
        } catch (NumberFormatException exception) {
            resultValue = defaultValue;
        }
        return resultValue;
    }

    // Get map value as string, empty when the key has no value
    public static String getMapValue(Map<String, Object> map, String key) {
        // A missing key and a null value both give an empty string.
        String value = "";
        try {
            Object mapValue = map.get(key);
            if (mapValue != null) {
                value = mapValue.toString();
            }
        } catch (NumberFormatException exception) {
        }

        return value;
    }
}
