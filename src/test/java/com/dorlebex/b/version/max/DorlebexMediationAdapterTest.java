/*
 * Drives DorlebexMediationAdapter as the AppLovin MAX host would, against the test AdServer, and
 * records each adapter callback as a short string so the tests can compare the whole sequence.
 * setUp starts the server and initializes the adapter. Each test loads, shows, taps close and
 * idles the main looper so that posted events arrive, then destroys the adapter.
 */
package com.dorlebex.b.version.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterParametersImpl;
import com.dorlebex.sdk.api.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DorlebexMediationAdapterTest {

    private Activity activity;
    private DorlebexMediationAdapter adapter;
    private MaxAdapterParametersImpl parameters;

    /** The MAX host's side: records what the adapter reports. */
    static class MaxListener implements MaxInterstitialAdapterListener, MaxRewardedAdapterListener {
        /**
         * A thread-safe list, since the test thread polls it through waitFor while the ad loads.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        /**
         * Interstitial and rewarded callbacks record the same words, so both ad kinds yield the
         * same expected list.
         */
        public void onInterstitialAdLoaded() {
            calls.add("loaded");
        }

        public void onInterstitialAdLoadFailed(MaxAdapterError error) {
            calls.add("load failed");
        }

        public void onInterstitialAdDisplayed() {
            calls.add("displayed");
        }

        public void onInterstitialAdDisplayFailed(MaxAdapterError error) {
            calls.add("display failed: " + error);
        }

        public void onInterstitialAdHidden() {
            calls.add("hidden");
        }

        public void onRewardedAdLoaded() {
            calls.add("loaded");
        }

        public void onRewardedAdLoadFailed(MaxAdapterError error) {
            calls.add("load failed");
        }

        public void onRewardedAdDisplayed() {
            calls.add("displayed");
        }

        public void onRewardedAdDisplayFailed(MaxAdapterError error) {
            calls.add("display failed: " + error);
        }

        public void onRewardedAdHidden() {
            calls.add("hidden");
        }

        public void onUserRewarded(MaxReward reward) {
            calls.add("rewarded");
        }
    }

    @Before
    public void setUp() {
        AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle server = new Bundle();
        server.putString(DorlebexMediationAdapter.PUBLISHER_ID, "5");
        server.putString(DorlebexMediationAdapter.SECURITY_TOKEN, "token-5");
        parameters = new MaxAdapterParametersImpl(server);
        adapter = new DorlebexMediationAdapter();
        List<MaxAdapter.InitializationStatus> status = new CopyOnWriteArrayList<>();
        adapter.initialize(parameters, activity, (initializationStatus, error) -> status.add(initializationStatus));
        // The callback must run before initialize returns, because the status is checked at once.
        assertEquals(List.of(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS), status);
    }

    @Test
    public void interstitialThroughTheAdapterReachesTheMaxListener() {
        MaxListener listener = new MaxListener();
        adapter.loadInterstitialAd(parameters, activity, listener);
        // Any first call ends the wait; the final assertion then shows that it was a load and not
        // a failure.
        TestSupport.waitFor("the ad to load", () -> !listener.calls.isEmpty());
        adapter.showInterstitialAd(parameters, activity, listener);
        // Idling delivers the posted displayed event before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.tapClose();
        // No lock was armed for an interstitial, so a plain idle is enough for hidden to arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "displayed", "hidden"), listener.calls);
        adapter.onDestroy();
    }

    @Test
    public void rewardedThroughTheAdapterRewardsTheUser() {
        MaxListener listener = new MaxListener();
        adapter.loadRewardedAd(parameters, activity, listener);
        TestSupport.waitFor("the ad to load", () -> !listener.calls.isEmpty());
        adapter.showRewardedAd(parameters, activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.tapClose();
        // Six seconds passes the five-second REWARD_LOCK_MS, so the close held by the lock runs
        // and posts rewarded and then hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("loaded", "displayed", "rewarded", "hidden"), listener.calls);
        adapter.onDestroy();
    }

    @Test
    public void showBeforeReadyReportsTheDisplayFailure() {
        MaxListener listener = new MaxListener();
        // Nothing is loaded, so show fails straight away with AD_NOT_READY.
        adapter.showInterstitialAd(parameters, activity, listener);
        adapter.loadRewardedAd(parameters, activity, listener);
        // The rewarded load has only been started and the main looper has not been idled, so this
        // show fails too and no load event appears yet.
        adapter.showRewardedAd(parameters, activity, listener);
        assertEquals(List.of("display failed: " + MaxAdapterError.AD_NOT_READY,
                "display failed: " + MaxAdapterError.AD_NOT_READY), listener.calls);
        adapter.onDestroy();
    }
}
