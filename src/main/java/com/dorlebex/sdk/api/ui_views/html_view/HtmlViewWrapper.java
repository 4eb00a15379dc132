/*
 * Owns one JavaScript-enabled web view and reports each finished page load to the listener set on
 * it. The constructor is package-private, so instances come from the provider.
 */
package com.dorlebex.sdk.api.ui_views.html_view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;

/**
 * Holds the web view that runs the SDK's html page.
 */
public class HtmlViewWrapper {

    public interface SdkInitListener {
        void onSdkInit();
    }

    private final DorlebexWebView webView;
    /**
     * Read when a page finishes, so a listener set after loadHtml is still called if it is set
     * before the load ends.
     */
    private SdkInitListener sdkInitListener;

    HtmlViewWrapper(Context context) {
        webView = new DorlebexWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires on every finished load, not just the first, and does nothing while no
                // listener is set.
                if (sdkInitListener != null) {
                    sdkInitListener.onSdkInit();
                }
            }
        });
    }

    public void setSdkInitListener(SdkInitListener listener) {
        this.sdkInitListener = listener;
    }

    /**
     * The listener is called when the page has finished loading.
     */
    public void loadHtml(String htmlPath) {
        webView.loadUrl(htmlPath);
    }
}
