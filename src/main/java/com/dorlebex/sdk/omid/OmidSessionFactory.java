package com.dorlebex.sdk.omid;

import android.webkit.WebView;

/**
 * Defines factory classes that produce new OmidSession instances for existing
 * web views.
 */
public interface OmidSessionFactory {

    /**
     * Produces a new OmidSession for the provided WebView.
     *
     * @param view - an instance of [WebView] which will have an OmidSession attached to it
     * @return An OmidSession instance, a no-op one if the session could not be created
     */
    OmidSession createSession(WebView view);

}
