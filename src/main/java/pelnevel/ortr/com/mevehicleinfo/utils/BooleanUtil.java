/*
 * Treats a null Boolean as false instead of failing on unboxing.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

public class BooleanUtil {
    public static boolean isTrue(Boolean object) {
        return object != null && object;
    }
}
