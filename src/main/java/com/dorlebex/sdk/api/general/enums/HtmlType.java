/*
 * The kinds of HTML an item can hold, each with an integer wire value, with conversion in both
 * directions.
 */
package com.dorlebex.sdk.api.general.enums;

/**
 * The kind of html content an item holds, by its wire value in the item's "html_type" extra.
 */
public enum HtmlType {
    NONE(0);

    private final int value;

    HtmlType(int value) {
        this.value = value;
    }

    /**
     * NONE for a value no type has.
     */
    public static HtmlType fromValue(int value) {
        // Every value but 0 falls through to NONE, because NONE is the only constant.
        for (HtmlType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * A static form of reading the value, and the reverse of fromValue for every constant.
     */
    public static int toValue(HtmlType type) {
        return type.value;
    }
}
