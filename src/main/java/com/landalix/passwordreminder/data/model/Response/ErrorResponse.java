/*
 * Serializable holder for an error message whose getter turns null into an empty string, so
 * callers can test isEmpty() directly.
 */
package com.landalix.passwordreminder.data.model.Response;

import java.io.Serializable;

public class ErrorResponse implements Serializable {

    private String message;

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
