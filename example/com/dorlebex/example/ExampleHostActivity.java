/*
 * Runs the SDK's two ad flows one after the other and prints every callback with a "[host] "
 * prefix. onCreate starts the local AdServer, registers an init error listener and starts init.
 * waitForInit then polls on the main thread until the SDK reports that it is initialized. Next it
 * prints the saved init result and builds an interstitial that shows itself once loaded. Closing
 * the interstitial destroys it and starts the rewarded flow through the mediation adapter, which
 * shows the ad from its own load callback and sets the done flag when the ad is hidden.
 */
package com.dorlebex.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterParametersImpl;
import com.dorlebex.b.version.max.DorlebexMediationAdapter;
import com.dorlebex.sdk.api.DorlebexSdk;
import com.dorlebex.sdk.api.InterstitialAd;
import com.dorlebex.sdk.api.general.storage.InitResultStore;
import com.dorlebex.sdk.api.general.utils.SdkInitResult;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

import adserver.AdServer;

/**
 * The example host app: it starts the SDK, shows an interstitial, then shows a rewarded ad
 * through the MAX adapter, printing every callback it gets.
 */
public class ExampleHostActivity extends Activity {

    private static final String PUBLISHER_ID = "12345";
    private static final String SECURITY_TOKEN = "example-token";

    /**
     * Bound to the main looper, so the init polls run on the UI thread, where a Robolectric driver
     * can advance them by idling that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DorlebexMediationAdapter adapter = new DorlebexMediationAdapter();
    /**
     * Kept in a field because the rewarded load callback passes the same parameters again to
     * showRewardedAd.
     */
    private MaxAdapterParametersImpl parameters;
    /**
     * Set only in onRewardedAdHidden, the last step of the whole flow; isDone exposes it to an
     * outside driver.
     */
    private boolean done;

    /**
     * Package-visible and static so that the test driver can print its own steps in the same
     * stream and format.
     */
    static void print(String line) {
        System.out.println("[host] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The server starts before initialize so that the SDK's first request has something to
        // reach.
        AdServer.start();
        // Registered before initialize so that a failure reported during init still reaches this
        // listener.
        DorlebexSdk.addListener(error -> print("onInitError: " + error));
        DorlebexSdk.initialize(this, PUBLISHER_ID, SECURITY_TOKEN);
        waitForInit();
    }

    private void waitForInit() {
        if (!DorlebexSdk.isInitialized()) {
            // Re-posts itself every 200 ms, so the ad flow starts on the first poll after init
            // finishes.
            handler.postDelayed(this::waitForInit, 200);
            return;
        }
        SdkInitResult result = InitResultStore.getInstance().getLastResult();
        print("isInitialized: true, developer id " + result.getDeveloperId() + ", html path "
                + result.getHtmlPath() + ", region " + result.getRequestConfig());
        showInterstitial();
    }

    private void showInterstitial() {
        final InterstitialAd interstitial = new InterstitialAd(this, InterstitialAd.AdType.INTERSTITIAL);
        interstitial.setListener(new BaseInterstitial.AdListener() {
            @Override
            public void onLoaded() {
                print("interstitial onLoaded, isReady: " + interstitial.isReady());
                // Shows from the load callback, so the ad appears as soon as it is ready.
                interstitial.show();
            }

            @Override
            public void onLoadFailed() {
                print("interstitial onLoadFailed");
            }

            @Override
            public void onOpened() {
                print("interstitial onOpened");
            }

            @Override
            public void onClosed() {
                print("interstitial onClosed");
                // Destroyed before the rewarded flow starts, so only one ad is ever on screen,
                // which the test driver's one-tap-per-dialog rule expects.
                interstitial.destroy();
                showRewardedThroughMax();
            }
        });
    }

    private void showRewardedThroughMax() {
        Bundle server = new Bundle();
        server.putString("publisher_id", PUBLISHER_ID);
        server.putString("security_token", SECURITY_TOKEN);
        parameters = new MaxAdapterParametersImpl(server);
        print("MAX adapter " + adapter.getAdapterVersion() + " for SDK " + adapter.getSdkVersion());
        // The completion only prints; loading starts right after initialize returns and does not
        // wait for this callback.
        adapter.initialize(parameters, this, (status, error) -> print("MAX onCompletion: " + status));
        adapter.loadRewardedAd(parameters, this, new MaxRewardedAdapterListener() {
            @Override
            public void onRewardedAdLoaded() {
                print("MAX onRewardedAdLoaded");
                // Passes this same listener to show, so the display, hide and reward callbacks
                // come back to this object.
                adapter.showRewardedAd(parameters, ExampleHostActivity.this, this);
            }

            @Override
            public void onRewardedAdLoadFailed(MaxAdapterError error) {
                print("MAX onRewardedAdLoadFailed: " + error);
            }

            @Override
            public void onRewardedAdDisplayed() {
                print("MAX onRewardedAdDisplayed");
            }

            @Override
            public void onRewardedAdDisplayFailed(MaxAdapterError error) {
                print("MAX onRewardedAdDisplayFailed: " + error);
            }

            @Override
            public void onRewardedAdHidden() {
                print("MAX onRewardedAdHidden");
                // The adapter releases both of its ads here, before done lets the driver stop.
                adapter.onDestroy();
                done = true;
            }

            @Override
            public void onUserRewarded(MaxReward reward) {
                print("MAX onUserRewarded: " + reward);
            }
        });
    }

    boolean isDone() {
        return done;
    }
}
