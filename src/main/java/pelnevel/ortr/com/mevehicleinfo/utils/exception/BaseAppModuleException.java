/*
 * Checked exception that carries only the caller's message, passed straight to Exception.
 */
package pelnevel.ortr.com.mevehicleinfo.utils.exception;

public class BaseAppModuleException extends Exception {

    public BaseAppModuleException(String errorMessage) {
        super(errorMessage);
    }
}
