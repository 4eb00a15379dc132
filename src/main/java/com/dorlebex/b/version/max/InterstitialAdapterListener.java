/*
 * Translates SDK interstitial callbacks into calls on a MAX interstitial adapter listener: a load
 * becomes loaded, opening becomes displayed, and closing becomes hidden.
 */
package com.dorlebex.b.version.max;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

/**
 * Implements the Dorlebex interstitial AdListener around one MAX interstitial adapter listener, which
 * is set once at construction.
 */
public class InterstitialAdapterListener
    implements BaseInterstitial.AdListener {
    public static final String TAG = "a";
    private final MaxInterstitialAdapterListener listener;

    public InterstitialAdapterListener(MaxInterstitialAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoaded() {
        listener.onInterstitialAdLoaded();
    }

    @Override
    public void onLoadFailed() {
        // The SDK callback carries no error detail, so every load failure is reported to MAX as
        // NO_FILL.
        listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Override
    public void onOpened() {
        listener.onInterstitialAdDisplayed();
    }

    @Override
    public void onClosed() {
        listener.onInterstitialAdHidden();
    }
}
