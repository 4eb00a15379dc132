/*
 * Collects the fields of one analytics event in a private JSON object, with one setter per field,
 * each writing under its own fixed key. Setters can be called in any order, and calling one again
 * overwrites its field. Any JSONException from put is swallowed, so a failed write just leaves
 * that field unset.
 */
package com.dorlebex.sdk.api.content;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {

    private JSONObject json = new JSONObject();

    public AnalyticsEvent() {
        json = new JSONObject();
    }

    /**
     * A null id removes the advertisingId key instead of storing a JSON null, as org.json put
     * does; the other String setters behave the same way.
     */
    public void setAdvertisingId(String id) {
        try {
            json.put("advertisingId", id);
        } catch (JSONException e) {

        }
    }

    public void setPackageName(String packageName) {
        try {
            json.put("packageName", packageName);
        } catch (JSONException e) {
        }
    }

    public void setTimeStamp(String timeStamp) {
        try {
            json.put("timeStamp", timeStamp);
        } catch (JSONException e) {
        }
    }

    public void setContentType(String contentType) {
        try {
            json.put("contentType", contentType);
        } catch (JSONException e) {
        }
    }

    public void setPositionIndex(int idx) {
        try {
            json.put("positionIndex", idx);
        } catch (JSONException e) {
        }
    }

    public void setName(String name) {
        try {
            json.put("name", name);
        } catch (JSONException e) {
        }
    }

    public void setStyleId(String styleId) {
        try {
            json.put("styleId", styleId);
        } catch (JSONException e) {
        }
    }

    public void setWidgetType(String widgetType) {
        try {
            json.put("widgetType", widgetType);
        } catch (JSONException e) {
        }
    }
}
