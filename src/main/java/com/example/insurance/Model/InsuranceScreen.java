/*
 * Screens of the insurance flow that a caller can select by name, with UNKNOWN as the fallback.
 * The constant key holds the name under which the screen value is stored.
 */
package com.example.insurance.Model;

public enum InsuranceScreen {
    CONSENT,
    UPDATE_POLICY,
    REPLACE_POLICY,
    KEEP_MY_POLICY,
    UNKNOWN;

    public static final String key = "screen";

    /**
     * Matches names case-insensitively, so "consent" returns CONSENT. Null or any unmatched text
     * returns UNKNOWN, because equalsIgnoreCase(null) is false.
     */
    public static InsuranceScreen from(String name) {
        if (CONSENT.name().equalsIgnoreCase(name)) {
            return CONSENT;
        }
        if (UPDATE_POLICY.name().equalsIgnoreCase(name)) {
            return UPDATE_POLICY;
        }
        if (REPLACE_POLICY.name().equalsIgnoreCase(name)) {
            return REPLACE_POLICY;
        }
        if (KEEP_MY_POLICY.name().equalsIgnoreCase(name)) {
            return KEEP_MY_POLICY;
        }
        return UNKNOWN;
    }
}
