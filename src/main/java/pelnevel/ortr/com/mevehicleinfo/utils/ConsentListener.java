/*
 * Callback pair signalling that a consent step was closed or succeeded.
 */
package pelnevel.ortr.com.mevehicleinfo.utils;

public interface ConsentListener {

    void onClose();

    void onSuccess();

}
