/*
 * Builds a GET report URL with the report type, the SDK's publisher id and, when an item is given,
 * the item id, and sends it through RequestManager2.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.net.Uri;

import com.dorlebex.sdk.api.DorlebexSdk;
import com.dorlebex.sdk.api.content.ContentItem;
import com.dorlebex.sdk.api.request.RequestManager2;

/**
 * Sends one report request to the ad server; its answer is not waited for.
 */
public class EventReporter {

    private static final String REPORT_URL = "https://sdk-api.adsdk.example/api/report";

    /**
     * item is the content the report is about, or null for a report about the session.
     */
    public static void report(Context context, ContentItem item, ReportType type) {
        // Only the ids pass through Uri.encode; the type value is appended as it is.
        String url = REPORT_URL + "?type=" + type.getValue()
                + "&publisher_id=" + Uri.encode(DorlebexSdk.getPublisherId());
        if (item != null) {
            url += "&item_id=" + Uri.encode(item.getId());
        }
        // The null callback means the result of the send is never seen here.
        RequestManager2.getInstance(context).sendEvent(context, url, null);
    }
}
