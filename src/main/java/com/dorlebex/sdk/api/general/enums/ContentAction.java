/*
 * The actions a content item can take, each with its integer wire value. Lookup goes from a value
 * back to an action, and unknown values map to NONE.
 */
package com.dorlebex.sdk.api.general.enums;

/**
 * What a content item does when used, by its wire value in the "type" column.
 */
public enum ContentAction {
    NONE(0),
    GOOGLE_PLAY_APPLICATION(1),
    WEBSITE_URL(2),
    EXTERNAL_BROWSER_URL(3),
    WEB_GAME_URL(4),
    PROMOTED_PLAY_APPLICATION(5);

    private final int value;

    ContentAction(int value) {
        this.value = value;
    }

    /**
     * NONE for a value no action has.
     */
    public static ContentAction fromValue(int value) {
        // A linear scan over the six constants; the first match wins, and the values do not
        // repeat.
        for (ContentAction action : values()) {
            if (action.value == value) {
                return action;
            }
        }
        // So 0 and any unknown number, such as 9 or -1, both give NONE.
        return NONE;
    }
}
