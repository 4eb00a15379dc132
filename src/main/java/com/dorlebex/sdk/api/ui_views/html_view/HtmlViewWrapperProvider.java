/*
 * Keeps one HtmlViewWrapper in a static field and hands it out, replacing it on request.
 */
package com.dorlebex.sdk.api.ui_views.html_view;

import android.content.Context;

/**
 * Keeps the one HtmlViewWrapper of the process.
 */
public class HtmlViewWrapperProvider {

    private static HtmlViewWrapper wrapper;

    /**
     * With isRefreshWebView, or on the first call, a new wrapper with a new web view replaces the
     * kept one.
     */
    public static HtmlViewWrapper getWrapper(Context context, boolean isRefreshWebView) {
        if (wrapper == null || isRefreshWebView) {
            // The new wrapper starts with no listener, so set the listener again after a refresh.
            // The context is used only here.
            wrapper = new HtmlViewWrapper(context);
        }
        return wrapper;
    }
}
