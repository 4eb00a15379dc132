/*
 * show passes through to the protected manager field and does nothing while that field is null.
 * The listener interfaces are the callbacks that InterstitialEventNotifier delivers.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

/**
 * The base of the SDK's full-screen ads; the manager loads and shows the ad.
 */
public abstract class BaseInterstitial {

    protected InterstitialManager manager;

    public interface AdListener {
        void onLoaded();

        void onLoadFailed();

        void onOpened();

        void onClosed();
    }

    public interface RewardedListener {
        void onRewarded();
    }

    /**
     * Shows the loaded ad; with no ad loaded nothing is shown.
     */
    public void show() {
        if (manager != null) {
            manager.show();
        }
    }
}
