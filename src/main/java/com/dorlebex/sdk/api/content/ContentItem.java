/*
 * Holds one content entry built from a positional JSON row. The constructor looks up each known
 * column name in the header map and reads only the cells whose column is present, leaving
 * everything else at its default. It picks a background color either from the row or from the
 * action type. It keeps the row and its ext object for later queries such as the html type and the
 * top-bar flags, and its custom serialization carries both through a stream in a fixed order.
 */
package com.dorlebex.sdk.api.content;

import android.graphics.Color;

import com.dorlebex.sdk.api.general.enums.ContentAction;
import com.dorlebex.sdk.api.general.enums.HtmlType;
import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.general.utils.ViewUtils;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentItem implements Serializable {
    /**
     * These fields stay null when their column is absent from the header; a present column with a
     * missing cell gives "" instead, or "0" for advertiserId.
     */
    private String id, thumb, data, title, lang, advertiserId;
    public String secThumb;
    private boolean promoted;
    private int position;
    private ContentAction action = ContentAction.NONE;
    private String impressionUrl = null;
    private transient JSONArray rawArray = new JSONArray();
    private transient JSONObject extras = new JSONObject();
    public float imageRatio = 0.5f;
    private int bgColor = -1, defaultColor = Color.parseColor("#484848");

    public ContentItem() {
    }

    /**
     * fieldIndexMap must be non-null whenever rawArray is; each get is guarded by containsKey, so
     * the Integer it returns is never null when unboxed.
     */
    public ContentItem(JSONArray rawArray, HashMap<String, Integer> fieldIndexMap) {
        if (rawArray != null) {
            this.rawArray = rawArray;

            if (fieldIndexMap.containsKey("id")) {
                id = rawArray.optString(fieldIndexMap.get("id"), "");
            }

            if (fieldIndexMap.containsKey("thumb")) {
                thumb = rawArray.optString(fieldIndexMap.get("thumb"), "");
                thumb = ViewUtils.formatImageUrl(thumb);
            }

            if (fieldIndexMap.containsKey("sec_thumb")) {
                secThumb = rawArray.optString(fieldIndexMap.get("sec_thumb"), "");
                secThumb = ViewUtils.formatImageUrl(secThumb);
            }

            if (fieldIndexMap.containsKey("type")) {
                try {
                    // A missing or non-numeric cell is read as -1 before it reaches fromValue; if
                    // fromValue throws, the action falls back to NONE.
                    action = ContentAction.fromValue(rawArray.optInt(fieldIndexMap.get("type"), -1));
                } catch (Exception ex) {
                    LogUtils.printDebugLog("Error parsing single content item Action : \n" + ex.getMessage());
                    action = ContentAction.NONE;
                }
            }

            if (fieldIndexMap.containsKey("data")) {
                data = rawArray.optString(fieldIndexMap.get("data"), "");
            }
            if (fieldIndexMap.containsKey("title")) {
                title = rawArray.optString(fieldIndexMap.get("title"), "");
            }
            if (fieldIndexMap.containsKey("lang")) {
                lang = rawArray.optString(fieldIndexMap.get("lang"), "");
            }

            if (fieldIndexMap.containsKey("advertiser_id")) {
                advertiserId = rawArray.optString(fieldIndexMap.get("advertiser_id"), "0");
            }

            if (fieldIndexMap.containsKey("promoted")) {
                // Only a cell whose integer value is 1 marks the item promoted; 0, any other
                // number and a missing cell all leave it false.
                promoted = rawArray.optInt(fieldIndexMap.get("promoted"), 0) == 1;
            }

            if (fieldIndexMap.containsKey("bg_color")) {
                // An absent cell defaults to "#ffffff", which parses to 0xFFFFFFFF, that is -1,
                // the same as the unset marker. So white, like an unparsable color, falls through
                // to the action-based color below.
                String bgColorStr = rawArray.optString(fieldIndexMap.get("bg_color"), "#ffffff");
                if (bgColorStr != null) {
                    try {
                        bgColor = Color.parseColor(bgColorStr);
                    } catch (Exception ignored) { }
                }
            }
            // With no usable row color, EXTERNAL_BROWSER_URL and WEB_GAME_URL get green,
            // WEBSITE_URL gets orange and the two Play application actions get light blue; any
            // other action keeps -1.
            if (bgColor == -1 && action != null) {
                try {
                    if (action == ContentAction.EXTERNAL_BROWSER_URL || action == ContentAction.WEB_GAME_URL) {
                        bgColor = Color.parseColor("#b0d63a"); /* green */
                    } else if (action == ContentAction.WEBSITE_URL) {
                        bgColor = Color.parseColor("#f8a850"); /* orange */
                    } else if (action == ContentAction.GOOGLE_PLAY_APPLICATION || action == ContentAction.PROMOTED_PLAY_APPLICATION) {
                        bgColor = Color.parseColor("#4aaed3"); /* light blue */
                    }
                } catch (Exception ignored) { }
            }

            if(fieldIndexMap.containsKey("img_ratio")) {
                // A missing, empty or non-numeric cell keeps the 0.5 default.
                imageRatio = (float) rawArray.optDouble(fieldIndexMap.get("img_ratio"), imageRatio);
            }

            if (fieldIndexMap.containsKey("ext")) {
                // optJSONObject returns null when the cell is missing or is not an object, so
                // extras can be null, and the getters below check for that.
                extras = rawArray.optJSONObject(fieldIndexMap.get("ext"));
            }

            if (fieldIndexMap.containsKey("impUrl")) {
                impressionUrl = rawArray.optString(fieldIndexMap.get("impUrl"), null);
            }
        }
    }

    /**
     * The org.json fields are not Serializable, so they are written as their JSON text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(rawArray.toString());
        out.writeObject(extras != null ? extras.toString() : null);
    }

    /**
     * Reads the two strings in the same order writeObject wrote them; malformed JSON text surfaces
     * as InvalidObjectException, so the stream reports a corrupt object.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            rawArray = new JSONArray((String) in.readObject());
            String extrasJson = (String) in.readObject();
            extras = extrasJson != null ? new JSONObject(extrasJson) : null;
        } catch (JSONException ex) {
            throw new InvalidObjectException(ex.getMessage());
        }
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public String getSecThumb() {
        return secThumb;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ContentAction getAction() {
        return action;
    }

    public void setAction(ContentAction action) {
        this.action = action;
    }

    /**
     * Set by ContentData after parsing, to the item's index in its list.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public JSONArray getRawArray() {
        return rawArray;
    }

    public JSONObject getExtras() {
        return extras;
    }

    /**
     * Defaults to true when extras exist but lack the key, yet returns false when there are no
     * extras at all.
     */
    public boolean shouldUseNativeTopBar() {
        if(extras != null) {
            return extras.optBoolean("useNativeTopBar", true);
        }
        return false;
    }

    public boolean shouldHideTextOverlay() {
        if(extras != null) {
            return extras.optBoolean("hideTextOverlay", false);
        }
        return false;
    }

    /**
     * Falls back to NONE both when extras are null and when html_type is missing, since the
     * missing value is read as NONE's own number.
     */
    public HtmlType getHtmlType() {
        HtmlType htmlType = HtmlType.NONE;

        if(extras != null) {
            htmlType = HtmlType.fromValue(extras.optInt("html_type", HtmlType.toValue(HtmlType.NONE)));
        }

        return htmlType;
    }

    /**
     * Null when extras are null or have no html_url entry.
     */
    public String getHtmlUrl() {
        String htmlUrl = null;

        if(extras != null) {
            htmlUrl = extras.optString("html_url", null);
        }

        return htmlUrl;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }
}
