/*
 * Callback reporting either a Base64 image string or a failure message.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

public interface ImageBase64Func {

    void onSuccess(String base64Img);

    void onFailed(String msg);
}
