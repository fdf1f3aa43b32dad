/*
 * Splices vehicle data into an XML string whose root closes with </SMGBML>. It either replaces an
 * existing EVMAP or ADD_VEHICLE element or inserts a new one just before that closing tag.
 * createBundleAddVehicle packs the same vehicle fields into a Bundle instead. All work is plain
 * string searching and replacement, not XML parsing.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

import android.os.Bundle;
import android.util.Log;

import pelnevel.ortr.com.mevehicleinfo.data.model.VehicleInfo;

public class XMLUtilities {
    static final String TAG = "XMLUtilities";

    public static String createEVMAPXmlWithGLParam(String vin,String glData) {
        String newData="";
        if (glData.contains("<EVMAP>") && glData.contains("</EVMAP>")){
            // Replace the existing EVMAP content with the new VIN
            String replace= glData.substring(glData.indexOf("<EVMAP>")+7,glData.indexOf("</EVMAP>"));
            String newValue= String.format("%s%s%s","<VIN>",vin ,"</VIN>");

           // Tags stay and only the inner content changes: for vin X, "<EVMAP>old</EVMAP>" becomes
           // "<EVMAP><VIN>X</VIN></EVMAP>".
           newData = glData.substring(0, glData.indexOf("<EVMAP>")+7) + newValue + glData.substring(glData.indexOf("<EVMAP>")+7+replace.length());
        }else {
           String newValue= String.format("%s%s%s","<VIN>",vin ,"</VIN>");
            String customParam = String.format("%s\n\t%s\n%s", "<EVMAP>", newValue, "</EVMAP>");
            // When glData has no </SMGBML>, replace finds nothing and the input comes back
            // unchanged.
            newData = glData.replace("</SMGBML>", customParam + "\n</SMGBML>");
        }

        Log.d(TAG, "combine xml = " + newData);
        return newData;
    }

    public static String createXmlAddVehicle(VehicleInfo vehicle,String glData,Boolean delegated) {
        String customParam;
        // Null, empty or "-" fields become empty elements. The registration timestamp is
        // reformatted as yyyy-MM-dd in the device zone with the "en" tag, so it gets no
        // Buddhist-era shift, and an unparseable one becomes "-".
        customParam = String.format("<VIN>%s</VIN>\n" +
                        "<LICENSE_PLATE>%s</LICENSE_PLATE>\n" +
                        "<LICENSE_PROVINCE>%s</LICENSE_PROVINCE>\n" +
                        "<LICENSE_DATE>%s</LICENSE_DATE>\n" +
                        "<DELEGATED_USER>%s</DELEGATED_USER>\n",
                vehicle.getVin(),
                TextUtil.isNull(vehicle.getLicensePlate()) ? "" : vehicle.getLicensePlate(),
                TextUtil.isNull(vehicle.getLicensePlateProvince()) ? "" : vehicle.getLicensePlateProvince(),
                TextUtil.isNull(vehicle.getLicenseRegisterDate()) ? "" : TimeConvert.timeUDCToTimeLocal(vehicle.getLicenseRegisterDate(), "yyyy-MM-dd", "en"),
                delegated ? "1" : "0"
        );

        String newData="";
        if (glData.contains("<ADD_VEHICLE>") && glData.contains("</ADD_VEHICLE>")){
            // Replace the whole existing ADD_VEHICLE element, tags included
            String replace = glData.substring(glData.indexOf("<ADD_VEHICLE>"),glData.indexOf("</ADD_VEHICLE>")+14);

             // String.replace swaps every occurrence of that exact element text, not only the
             // first.
             newData = glData.replace(replace,"<ADD_VEHICLE>\n" + customParam + "</ADD_VEHICLE>");

        }else{
           newData = glData.replace("</SMGBML>", "<ADD_VEHICLE>\n" + customParam + "</ADD_VEHICLE>\n</SMGBML>");
        }

        return newData;
    }

    public static Bundle createBundleAddVehicle(VehicleInfo vehicle) {
        Bundle bundle = new Bundle();

        String VIN= vehicle.getVin();
        String LICENSE_PLATE= TextUtil.isNull(vehicle.getLicensePlate()) ? "" : vehicle.getLicensePlate();
        String LICENSE_PROVINCE=TextUtil.isNull(vehicle.getLicensePlateProvince()) ? "" : vehicle.getLicensePlateProvince();
        // Same cleaning and date format as createXmlAddVehicle, but the bundle carries no
        // delegated flag.
        String LICENSE_DATE= TextUtil.isNull(vehicle.getLicenseRegisterDate()) ? "" : TimeConvert.timeUDCToTimeLocal(vehicle.getLicenseRegisterDate(), "yyyy-MM-dd", "en") ;

        bundle.putString("VIN",VIN);
        bundle.putString("LICENSE_PLATE",LICENSE_PLATE);
        bundle.putString("LICENSE_PROVINCE",LICENSE_PROVINCE);
        bundle.putString("LICENSE_DATE",LICENSE_DATE);

        return bundle;
    }
}
