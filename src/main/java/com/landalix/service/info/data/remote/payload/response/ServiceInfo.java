/*
 * Declares an empty response type with no fields or methods.
 */
package com.landalix.service.info.data.remote.payload.response;

public class ServiceInfo {
}
