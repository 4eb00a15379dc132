/*
 * Process-wide SDK values: the build number, which defaults to 0, and the server config from the
 * latest init.
 */
package com.dorlebex.sdk.api.general.utils;

import org.json.JSONObject;

public class AppLevelConsts {

    public static final int SDK_BUILD_NUMBER_DEFAULT = 0;

    /**
     * Read from build_properties.txt when the SDK class loads.
     */
    public static int SDK_BUILD_NUMBER = SDK_BUILD_NUMBER_DEFAULT;

    private static JSONObject serverConfig;

    /**
     * Keeps the server config from the latest init result.
     */
    public static void setServerConfig(JSONObject config) {
        // Each init replaces the stored config; the object is kept as given.
        serverConfig = config;
    }
}
