/*
 * Checked exception holding just a caller-supplied message, with no other state.
 */
package pelnevel.ortr.com.mevehicleinfo.utils.exception;

public class BaseXMLException extends Exception {

    public BaseXMLException(String errorMessage) {
        super(errorMessage);
    }
}
