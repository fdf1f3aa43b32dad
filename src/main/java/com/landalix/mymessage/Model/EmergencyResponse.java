/*
 * Empty response type that declares no fields or methods.
 */
package com.landalix.mymessage.Model;

public class EmergencyResponse {
}
