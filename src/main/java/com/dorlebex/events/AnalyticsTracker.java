/*
 * Builds analytics events and sends each one as its own request on a single worker thread. A
 * process-wide instance, created from the first context passed in, holds the application context
 * and the current session params. logEvent copies the session params under the lock, adds the
 * developer id, the event fields and a timestamp, then queues the send. The single-thread executor
 * sends events in the order logEvent was called and never sends two at once. A failed send is
 * logged and the event is not retried.
 */
package com.dorlebex.events;

import android.content.Context;

import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.request.ApiResponse;
import com.dorlebex.sdk.api.request.RequestManager2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends analytics events to the server one at a time, in order, on a worker thread. Each event
 * carries the session params.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    /**
     * The level of the SDK's own events.
     */
    public static int eventLevel = 1;

    /**
     * The level of the events that a user's use of the SDK's screens makes.
     */
    public static final int EVENT_CATEGORY = 2;

    /**
     * The highest level of event that the session asks the server to keep.
     */
    public static int logLevel = EVENT_CATEGORY;

    /**
     * Written into every event; when it is null, JSONObject.put removes the key, so the event has
     * no developer_id at all.
     */
    public static String developerId = null;

    private static AnalyticsTracker instance;

    private final Context appContext;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Starts empty, so events logged before setSessionParams carry only their own fields.
     */
    private JSONObject sessionParams = new JSONObject();

    private AnalyticsTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    /**
     * Keeps the caller's object as it is; events copy it at logging time, so a later change by the
     * caller reaches only later events.
     */
    public synchronized void setSessionParams(Context context, JSONObject params) {
        sessionParams = params;
    }

    public void logEvent(Context context, String styleId, String widgetType, int level,
                         String category, String action, String label) {
        // The short form sends a value of 0.
        logEvent(context, styleId, widgetType, level, category, action, label, 0);
    }

    public void logEvent(Context context, String styleId, String widgetType, int level,
                         String category, String action, String label, int value) {
        final JSONObject event;
        try {
            synchronized (this) {
                // Copied through its text form under the same lock as setSessionParams, so the
                // puts below never change the shared params.
                event = new JSONObject(sessionParams.toString());
            }
            event.put("developer_id", developerId);
            event.put("style_id", styleId);
            event.put("widget_type", widgetType);
            event.put("level", level);
            event.put("category", category);
            event.put("action", action);
            event.put("label", label);
            event.put("value", value);
            // Taken when the event is logged, not when the worker sends it.
            event.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            // An event that cannot be built is dropped here and never queued.
            LogUtils.error(TAG, "Error when trying to build event: " + e.getMessage());
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponse<Boolean> response = RequestManager2.getInstance(appContext)
                        .sendEvents(new JSONArray().put(event).toString());
                // A null response and a false status are handled the same way: the event is only
                // logged by its action.
                if (response == null || !Boolean.TRUE.equals(response.getData())) {
                    LogUtils.error(TAG, "The server did not take the event: " + event.optString("action"));
                }
            }
        });
    }
}
