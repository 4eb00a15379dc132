/*
 * Parses a content response into display settings and a list of content items. parseJson reads the
 * colors, corner radius and header text from the data object. It then treats the first row of
 * content_items as column names, builds a name-to-index map from that row and hands each later
 * row, together with the map, to ContentItem. Parsed items get their list index as their position,
 * and the map is kept for getFieldIndexMap.
 */
package com.dorlebex.sdk.api.content;

import android.graphics.Color;

import com.dorlebex.sdk.api.general.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentData implements Serializable {
    private String contentKey, contentSignature;

    private static String keyCornerRadius = "viewItemCorenrRadiusPx";
    private static String keyContainerBg = "containerViewBgColor";
    private static String keyHeaderColor = "headerColor";
    private static String keyFooterColor = "footerColor";
    private static String keyHeaderText = "headerText";
    private static String keyPoweredByUrl = "powerd_by_url";
    private static String keyData = "data";
    private static String keyContentItems = "content_items";

    private HashMap<String, Integer> fieldIndexMap;

    /**
     * Transient, so after deserialization this field is null rather than an empty array.
     */
    private transient JSONArray rawItems = new JSONArray();

    private ArrayList<ContentItem> items;

    public int viewBgColor;

    public int cornerRadius;
    public int containerBgColor;
    public int headerColor;
    public int footerColor;

    public String headerText = "";
    public String poweredByUrl = "";
    public String extraText = "";

    public boolean hasItems() {
        return (items != null && !items.isEmpty());
    }

    public ArrayList<ContentItem> getItems() {
        return items;
    }

    public void parseJson(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            boolean success = jsonObj.optBoolean("success");
            if (success) {
                JSONObject dataObject = jsonObj.optJSONObject(keyData);
                if (dataObject != null) {
                    // Color.parseColor throws on a malformed color, and the outer catch then ends
                    // parsing, so every field after the bad one, including the items, keeps its
                    // previous value.
                    viewBgColor = Color.parseColor(dataObject.optString("viewItemBgColor", "#ffffffff"));
                    cornerRadius = dataObject.optInt(keyCornerRadius, 20);
                    containerBgColor = Color.parseColor(dataObject.optString(keyContainerBg, "#ffffffff"));
                    headerColor = Color.parseColor(dataObject.optString(keyHeaderColor, "#ffffffff"));
                    footerColor = Color.parseColor(dataObject.optString(keyFooterColor, "#ffffffff"));
                    headerText = dataObject.optString(keyHeaderText, "More Cool Stuff");
                    poweredByUrl = dataObject.optString(keyPoweredByUrl, "");

                    if(dataObject.has(keyContentItems)){
                        // A present content_items key always replaces items with a new list, so
                        // the list ends up empty when the value is not an array, has no rows, or
                        // has only the header row.
                        items = new ArrayList<ContentItem>();

                        rawItems = dataObject.optJSONArray(keyContentItems);
                        if(rawItems != null && rawItems.length() > 0){
                            // map
                            LinkedHashMap<String, Integer> fieldIndexMap = new LinkedHashMap<String, Integer>();
                            // Row 0 is the header: for [["id","title"],["7","Hi"]] the map is
                            // {id=0, title=1}, and row 1 becomes one item with id "7" and title
                            // "Hi". A first element that is not an array throws into the outer
                            // catch.
                            JSONArray itemFieldNames = rawItems.getJSONArray(0);
                            if(itemFieldNames != null && itemFieldNames.length() > 0) {
                                for(int i=0;i<itemFieldNames.length();i++) {
                                    fieldIndexMap.put(itemFieldNames.getString(i), i);
                                }
                            }

                            // parse items
                            if(!fieldIndexMap.isEmpty()) {
                                // Only a non-empty header replaces the stored map; an empty header
                                // row leaves the earlier map in place and adds no items.
                                this.fieldIndexMap = fieldIndexMap;
                                for(int i=1;i<rawItems.length();i++) {
                                    try {
                                        ContentItem item = new ContentItem(rawItems.getJSONArray(i), fieldIndexMap);
                                        items.add(item);
                                    } catch (JSONException exc) {
                                        LogUtils.printErrorLog("Error parsing Content data item!");
                                    }
                                }
                            }

                            // assign positions
                            for(int j=0;j<items.size();j++) {
                                // Positions are set after the loop so they run 0..n-1 over the
                                // items that parsed, with no gaps left by skipped rows.
                                items.get(j).setPosition(j);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.printErrorLog("Error parsing Content data object!\n" + ex.getMessage());
        }
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public void setContentSignature(String contentSignature) {
        this.contentSignature = contentSignature;
    }

    public HashMap<String, Integer> getFieldIndexMap() {
        return fieldIndexMap;
    }
}
