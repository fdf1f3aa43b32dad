/*
 * Callback reporting a ready Base64 image string or a failure message.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

public interface ImageLG08Func {

    void onLG08Ready(String base64Img);

    void onLG08Failed(String msg);

}
