package pelnevel.ortr.com.mevehicleinfo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ResolutionUnit {

    /** dp to pixels at the screen's density, e.g. 25dp at xxhdpi (3x) gives 75px. */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
