package com.dorlebex.b.version.max;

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

}
