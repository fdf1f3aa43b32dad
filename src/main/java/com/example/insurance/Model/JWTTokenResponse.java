package com.example.insurance.Model;

/**
 * Reply type of API.getJWTToken; no caller reads it.
 */
public class JWTTokenResponse {
}
