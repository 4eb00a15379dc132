package com.dorlebex.b.version.max;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

/**
 * Implements both the Dorlebex ad listener and reward listener around one MAX rewarded adapter
 * listener, which is set once at construction.
 */
public class RewardedAdapterListener
        implements BaseInterstitial.AdListener,
        BaseInterstitial.RewardedListener {
    public static final String TAG = "b";
    private final MaxRewardedAdapterListener listener;

    public RewardedAdapterListener(MaxRewardedAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoaded() {
        listener.onRewardedAdLoaded();
    }

    @Override
    public void onLoadFailed() {
        listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
    }

    @Override
    public void onOpened() {
        listener.onRewardedAdDisplayed();
    }

    @Override
    public void onClosed() {
        listener.onRewardedAdHidden();
    }

    /**
     * The SDK's ads carry no amount, so the reward is the single default one.
     */
    @Override
    public void onRewarded() {
        listener.onUserRewarded(MaxReward.create(1, "reward"));
    }
}
