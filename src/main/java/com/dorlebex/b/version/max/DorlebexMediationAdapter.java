/*
 * Adapts the SDK to the MAX interstitial and rewarded adapter interfaces. initialize reads the
 * publisher id and security token from the server parameters and passes them to the SDK. Each load
 * call builds a new SDK ad of the matching kind and wraps the MAX listener in the adapter's own
 * listener. Each show call shows that ad only if it is ready, and otherwise reports AD_NOT_READY
 * to the MAX listener. onDestroy releases whichever ads were built.
 */
package com.dorlebex.b.version.max;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.dorlebex.b.version.VersionInfo;
import com.dorlebex.sdk.api.DorlebexSdk;
import com.dorlebex.sdk.api.InterstitialAd;

/**
 * The class the MAX mediation host creates: it starts the SDK with the publisher id and security
 * token from the server parameters, and loads and shows the SDK's interstitial and rewarded ads.
 */
public class DorlebexMediationAdapter
        implements MaxInterstitialAdapter, MaxRewardedAdapter {

    /**
     * These keys must match the server parameter names that the host puts in its Bundle, as the
     * example app does.
     */
    static final String PUBLISHER_ID = "publisher_id";
    static final String SECURITY_TOKEN = "security_token";

    /**
     * One ad of each kind; a later load replaces the field without destroying the ad it held.
     */
    private InterstitialAd interstitialAd;
    private InterstitialAd rewardedAd;

    @Override
    public String getSdkVersion() {
        return VersionInfo.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return VersionInfo.getAdapterVersion();
    }

    /**
     * Completes once the SDK has taken the credentials; the SDK's own init goes on in the
     * background, and the ads wait for it.
     */
    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity,
                           OnCompletionListener onCompletionListener) {
        Bundle serverParameters = parameters.getServerParameters();
        try {
            DorlebexSdk.initialize(activity, serverParameters.getString(PUBLISHER_ID),
                    serverParameters.getString(SECURITY_TOKEN));
            // Success is reported as soon as initialize returns without throwing; an init that
            // fails later on the network does not change this status.
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
        } catch (RuntimeException e) {
            // Only a RuntimeException thrown synchronously by initialize ends here, and its
            // message becomes the error text.
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, e.getMessage());
        }
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity,
                                   MaxInterstitialAdapterListener listener) {
        interstitialAd = new InterstitialAd(activity, InterstitialAd.AdType.INTERSTITIAL);
        interstitialAd.setListener(new InterstitialAdapterListener(listener));
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity,
                                   MaxInterstitialAdapterListener listener) {
        // Shows fail here when no load was called or the ad is not ready yet; the listener passed
        // to show hears only this failure.
        if (!showWhenReady(interstitialAd)) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }

    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity,
                               MaxRewardedAdapterListener listener) {
        rewardedAd = new InterstitialAd(activity, InterstitialAd.AdType.REWARDED_VIDEO);
        // One object takes both the ad events and the reward event, so the MAX listener receives
        // all of them in one place.
        RewardedAdapterListener rewardedListener = new RewardedAdapterListener(listener);
        rewardedAd.setListener(rewardedListener);
        rewardedAd.setRewardListener(rewardedListener);
    }

    @Override
    public void showRewardedAd(MaxAdapterResponseParameters parameters, Activity activity,
                               MaxRewardedAdapterListener listener) {
        if (!showWhenReady(rewardedAd)) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }

    @Override
    public void onDestroy() {
        // Either field is null when its kind was never loaded.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
    }

    /**
     * Returns false for a missing or unready ad and true only after show has been called.
     */
    private static boolean showWhenReady(InterstitialAd ad) {
        if (ad == null || !ad.isReady()) {
            return false;
        }
        ad.show();
        return true;
    }
}
