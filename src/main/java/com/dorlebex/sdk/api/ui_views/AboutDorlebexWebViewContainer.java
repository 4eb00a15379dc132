/*
 * A RelativeLayout subtype whose constructor only passes the context on; it has no behaviour of
 * its own.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Holds the About dialog's web view and its close button.
 */
public class AboutDorlebexWebViewContainer extends RelativeLayout {

    public AboutDorlebexWebViewContainer(Context context) {
        super(context);
    }
}
