/*
 * Static helpers shared by the SDK's views and requests. The only state is the user agent string,
 * which preInitiate fills and getUserAgent reads, so preInitiate must run before anything asks for
 * the agent.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private static String userAgent = null;

    public interface ViewShownCallback {
        void onViewShown();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds the scaled size, so 10dp at density 2.625 gives 26.25 and then 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Runs the callback once, after the view's next layout pass.
     */
    public static void runWhenShown(final View view, final ViewShownCallback callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before calling back keeps the callback to one call, even
                // if it causes another layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onViewShown();
            }
        });
    }

    public static boolean isMainThread() {
        // A thread with no looper gives null here, so it is not counted as the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Reads the WebView user agent once; later calls keep the first value.
     */
    public static void preInitiate(Context context) {
        // Not synchronized: two threads can both read the agent, and the last write stays. A
        // failed read leaves null, so a later call tries again.
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.error(TAG, "Error when trying to read the user agent: " + e.getMessage());
            }
        }
    }

    /**
     * Null until preInitiate has read the user agent.
     */
    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * The hash of the device's ANDROID_ID, or null when the device gives none.
     */
    public static String getDeviceHash(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId == null ? null : HashUtils.hash(deviceId);
    }

    /**
     * Requests are https only, so a plain http image URL is moved to https; any other value is
     * returned as it is.
     */
    public static String formatImageUrl(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }
}
