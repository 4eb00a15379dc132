/*
 * Maps each report kind to the string sent for it; session is the only kind.
 */
package com.dorlebex.sdk.api.general.utils;

public enum ReportType {
    SESSION("session");

    private final String value;

    ReportType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
