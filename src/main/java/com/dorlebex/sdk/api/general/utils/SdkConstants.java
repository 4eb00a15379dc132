/*
 * Holds constant values the SDK sends with its requests.
 */
package com.dorlebex.sdk.api.general.utils;

public class SdkConstants {

    /**
     * Sent as extension_type with every request: the plain Android SDK, not an engine plug-in.
     */
    public static final String extensionType = "0";
}
