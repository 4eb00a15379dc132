// Stand-in for the SafeDK instrumentation bridge for network calls: each method makes the call it names.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class KIDOZSDKNetworkBridge {
    public static void webviewLoadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection c) throws IOException {
        return c.getOutputStream();
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection c) throws IOException {
        return c.getResponseCode();
    }

    public static InputStream urlConnectionGetInputStream(URLConnection c) throws IOException {
        return c.getInputStream();
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection c) {
        c.disconnect();
    }
}
