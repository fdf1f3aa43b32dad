package pelnevel.ortr.com.mevehicleinfo.utils;

/**
 * Receives the status text of an LG09 unlink request.
 */
public interface UnlinkLG09Func {

    void onResult(String status);
}
