/*
 * Copies the init answer's fields out of its data object once, at construction; the getters then
 * only return the stored values.
 */
package com.dorlebex.sdk.api.general.utils;

import org.json.JSONObject;

/**
 * The init call's answer, built from its "data" object.
 */
public class SdkInitResult {

    private final String developerId;
    private final String htmlPath;
    private final String requestConfig;
    private final String requestOptions;
    private final JSONObject serverConfig;

    /**
     * A missing key leaves its field null, since the string fallback is null and optJSONObject
     * gives null for an absent or non-object server_config.
     */
    public SdkInitResult(JSONObject data) {
        developerId = data.optString("developer_id", null);
        htmlPath = data.optString("html_path", null);
        requestConfig = data.optString("region", null);
        requestOptions = data.optString("api_host", null);
        serverConfig = data.optJSONObject("server_config");
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    /**
     * The region host that serves the waterfall.
     */
    public String getRequestConfig() {
        return requestConfig;
    }

    /**
     * The API host.
     */
    public String getRequestOptions() {
        return requestOptions;
    }

    public JSONObject getServerConfig() {
        return serverConfig;
    }
}
