/*
 * Each notify method posts to the main looper, and the posted task reads the listener only when it
 * runs. A listener set before the task runs still hears the event, and with none set the event is
 * dropped.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Holds an ad's listeners and calls them on the main thread, in the order the events happen.
 */
public class InterstitialEventNotifier {

    /**
     * Posts from one handler run first in, first out, which keeps the events in the order they
     * were sent.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseInterstitial.AdListener listener;
    private BaseInterstitial.RewardedListener rewardedListener;

    public void setListener(BaseInterstitial.AdListener listener) {
        this.listener = listener;
    }

    public void setRewardedListener(BaseInterstitial.RewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    void notifyLoaded() {
        onMain(BaseInterstitial.AdListener::onLoaded);
    }

    void notifyLoadFailed() {
        onMain(BaseInterstitial.AdListener::onLoadFailed);
    }

    void notifyOpened() {
        onMain(BaseInterstitial.AdListener::onOpened);
    }

    void notifyClosed() {
        onMain(BaseInterstitial.AdListener::onClosed);
    }

    void notifyRewarded() {
        // Kept apart from onMain because the rewarded listener is a separate field with its own
        // type.
        mainHandler.post(() -> {
            if (rewardedListener != null) {
                rewardedListener.onRewarded();
            }
        });
    }

    private void onMain(Consumer<BaseInterstitial.AdListener> call) {
        mainHandler.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
