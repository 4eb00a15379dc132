/*
 * Turns JavaScript on in the constructor, before any page is loaded, so code that builds this view
 * needs no further setting for page scripts to run.
 */
package com.dorlebex.sdk.api.players.web_player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's web view: JavaScript is on, since the SDK's pages and ads run scripts.
 */
public class DorlebexWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public DorlebexWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
