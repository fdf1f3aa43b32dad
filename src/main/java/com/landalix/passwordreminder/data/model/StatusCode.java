/*
 * Four outcome states: success and failure, each with a RESEND variant.
 */
package com.landalix.passwordreminder.data.model;

public enum StatusCode {
    OK, Failure, RESEND_OK, RESEND_Failure
}
