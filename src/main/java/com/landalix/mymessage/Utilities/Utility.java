/*
 * Static helpers for placing phone calls, lenient number parsing, reporting the time-zone offset,
 * URL-encoding, and editing XML documents as plain strings. The XML helpers locate tags with
 * indexOf and substring rather than a parser and splice text inside the SMGBML root element.
 */
package com.landalix.mymessage.Utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Utility {

    // making phone call
    public static void makePhoneCall(Context context, String number) {
        // ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
        // permission, or startActivity throws a SecurityException.
        Intent phone = new Intent(Intent.ACTION_CALL);
        phone.setData(Uri.parse("tel:" + number));
        context.startActivity(phone);
    }

    /**
     * Parses as a double and truncates toward zero, so "12.9" gives 12 and "-3.7" gives -3; values
     * beyond int range clamp, so "1e10" gives 2147483647, and text such as "abc" returns
     * defaultVal.
     */
    public static int parseWithDefault(String number, int defaultVal) {
        try {
            return (new Double(Double.parseDouble(number)).intValue());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * Offset from UTC in whole minutes at the current instant, daylight saving included; UTC+7
     * gives 25200000 ms, which becomes "420".
     */
    public static String getCurrentTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();

        Calendar gc = new GregorianCalendar(timeZone);
        int offset = timeZone.getOffset(gc.getTimeInMillis());

        return String.format("%d", offset / 60000);
    }

    /**
     * With both tags present, the span from the first opening tag through the end of the first
     * closing tag is replaced by the new appointment XML; otherwise the new XML goes before
     * </SMGBML>, and a document without that tag comes back unchanged.
     */
    public static String combineAppointmentXmlWithGLParam(String applointmentXML, String xml) {
        String combined = xml;
        if (xml.contains("<APPOINTMENT>") && xml.contains("</APPOINTMENT>")) {
            int start = xml.indexOf("<APPOINTMENT>");
            int end = xml.indexOf("</APPOINTMENT>") + 14; /* the length of </APPOINTMENT> string*/

            String removeString = xml.substring(start, end);
            combined = xml.replace(removeString, applointmentXML);
        } else {
            combined = xml.replace("</SMGBML>", applointmentXML + "\n</SMGBML>");
        }

        Log.d("mymessage", "combine xml = " + combined);
        return combined;
    }

    public static String replaceVinXml(String xml, String vin) {
        String newXmlString = "";
        if (xml != null) {
            newXmlString = xml;
            // When the element has content, replace swaps every occurrence of that text in the
            // document, so a VIN also held in a VIN element changes there too.
            if (xml.contains("<VCL_IDN_NO>") && xml.contains("</VCL_IDN_NO>")) {
                int start = xml.indexOf("<VCL_IDN_NO>") + 12; /* the length of <VCL_IDN_NO> string*/
                int end = xml.indexOf("</VCL_IDN_NO>");

                String removeString = xml.substring(start, end);
                /* an empty tag gets the vin inserted between its tags */
                newXmlString = removeString.isEmpty()
                        ? xml.substring(0, start) + vin + xml.substring(end)
                        : xml.replace(removeString, vin);
            }
        }
        return newXmlString;
    }

    public static String combineFMCVinWithGLParam(String xml, String vin) {
        String newXmlString = "";
        if (xml != null) {
            newXmlString = xml;
            // A missing element is added just before </SMGBML>, and a null xml returns an empty
            // string.
            if (xml.contains("<FMCVIN>") && xml.contains("</FMCVIN>")) {
                int start = xml.indexOf("<FMCVIN>") + 8; /* the length of <FMCVIN> string*/
                int end = xml.indexOf("</FMCVIN>");

                String removeString = xml.substring(start, end);
                /* an empty tag gets the vin inserted between its tags */
                newXmlString = removeString.isEmpty()
                        ? xml.substring(0, start) + vin + xml.substring(end)
                        : xml.replace(removeString, vin);
            } else {
                newXmlString = xml.replace("</SMGBML>", "<FMCVIN>" + vin + "</FMCVIN>\n</SMGBML>");
            }
        }

        return newXmlString;
    }

    /**
     * Form-encodes with the named charset, so "a b&c" with UTF-8 gives "a+b%26c"; an unknown
     * charset returns "".
     */
    public static String encodingString(String str, String encodeType) {
        try {
            String urlData = URLEncoder.encode(str, encodeType);

            return urlData;
        } catch (Exception err) {

        }
        return "";
    }
}
