/*
 * The widget kinds, each with the string name that events and requests send.
 */
package com.dorlebex.sdk.api.general.enums;

public enum WidgetType {
    WIDGET_TYPE_INTERSTITIAL("interstitial");

    private final String value;

    WidgetType(String value) {
        this.value = value;
    }

    /**
     * The widget_type string the ad server knows this widget by.
     */
    public String getValue() {
        return value;
    }
}
