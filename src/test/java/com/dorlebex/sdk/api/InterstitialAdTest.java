/*
 * Runs the SDK's full-screen ad through load, show and close under Robolectric. Each test
 * initializes the SDK against AdServer, builds an InterstitialAd and waits for its first callback.
 * It then shows the ad and drives the resulting dialog by running the main looper. Recorder keeps
 * every listener callback in arrival order, so the tests compare exact sequences instead of single
 * flags. An idle follows every action because shown dialogs, closes and callbacks only take effect
 * once the looper runs.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;
import com.dorlebex.sdk.api.ui_views.CloseButtonView;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.dorlebex.sdk.omid.ManagedOmidSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    /**
     * Rebuilt before every test, so each ad gets a fresh resumed activity to host its dialog.
     */
    private Activity activity;

    /** Records every callback of an ad, in order. */
    public static class Recorder implements BaseInterstitial.AdListener, BaseInterstitial.RewardedListener {
        /**
         * A thread-safe list, so the polling in waitFor reads a consistent list even if a callback
         * is appended from another thread.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();

        public void onLoaded() {
            calls.add("loaded");
        }

        public void onLoadFailed() {
            calls.add("load failed");
        }

        public void onOpened() {
            calls.add("opened");
        }

        public void onClosed() {
            calls.add("closed");
        }

        public void onRewarded() {
            // Only the rewarded test expects this entry, and it expects it between opened and
            // closed.
            calls.add("rewarded");
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host a dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initializeSdk(activity);
    }

    /**
     * Both listeners point at one recorder, so load, show and reward callbacks land in one ordered
     * list. It returns once any entry exists, which may be "load failed" as well as "loaded", so
     * callers check the list themselves.
     */
    private InterstitialAd load(InterstitialAd.AdType type, Recorder recorder) {
        InterstitialAd ad = new InterstitialAd(activity, type);
        ad.setListener(recorder);
        ad.setRewardListener(recorder);
        TestSupport.waitFor("the ad to load", () -> !recorder.calls.isEmpty());
        return ad;
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        // Drops earlier log lines, so the OMID assertions at the end see only this ad's session.
        ShadowLog.clear();
        Recorder recorder = new Recorder();
        InterstitialAd ad = load(InterstitialAd.AdType.INTERSTITIAL, recorder);
        assertTrue(ad.isReady());
        // AdServer records each request as host, a space and the path, so this proves the load
        // went through the waterfall endpoint.
        assertTrue(AdServer.requests().contains("waterfall.adsdk.example /api/waterfall"));

        ad.show();
        // Runs whatever show() posted to the main looper before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DorlebexWebView webView = TestSupport.find(dialog.getWindow().getDecorView(), DorlebexWebView.class);
        assertEquals("https://static.adsdk.example/ads/int-1.html", shadowOf(webView).getLastLoadedUrl());
        // isReady drops to false once the ad has been shown.
        assertFalse(ad.isReady());

        // The page's fullscreen video enters and leaves; the page and its close control are back.
        WebChromeClient videoClient = shadowOf(webView).getWebChromeClient();
        FrameLayout video = new FrameLayout(activity);
        // Plays the part of the web view when the page's video goes fullscreen: a plain layout as
        // the video and an empty hide callback.
        videoClient.onShowCustomView(video, () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isShown());
        assertFalse(webView.isShown());
        // Leaving fullscreen must bring back both the page and the close control; without them the
        // ad could not be closed.
        videoClient.onHideCustomView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(webView.isShown());
        assertTrue(TestSupport.find(dialog.getWindow().getDecorView(), CloseButtonView.class).isShown());

        TestSupport.tapClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded", "opened", "closed"), recorder.calls);
        // Keeps only debug lines under the session tag that end in "complete". The assertion below
        // therefore demands exactly one start and one finish, in that order.
        List<String> omid = ShadowLog.getLogsForTag(ManagedOmidSession.TAG).stream()
                .filter(log -> log.type == Log.DEBUG && log.msg.endsWith("complete"))
                .map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("OMSDK implementation: OMSessionAdapter.start() complete",
                "OMSDK implementation: OMSessionAdapter.finish() complete"), omid);
        ad.destroy();
    }

    @Test
    public void rewardedAdRewardsAfterTheLockThenCloses() {
        Recorder recorder = new Recorder();
        InterstitialAd ad = load(InterstitialAd.AdType.REWARDED_VIDEO, recorder);
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap comes right after show. In a rewarded ad it is held until the lock runs out
        // instead of closing at once.
        Dialog dialog = TestSupport.tapClose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the close waits out the lock", dialog.isShowing());
        assertEquals(List.of("loaded", "opened"), recorder.calls);

        // Together with the first second this makes 6 s of looper time. The lock therefore lasts
        // more than 1 s and at most 6 s, and the reward is reported before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded", "opened", "rewarded", "closed"), recorder.calls);
        ad.destroy();
    }

    @Test
    public void waterfallWithNoItemsFailsTheLoad() {
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep
        // later tests unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            Recorder recorder = new Recorder();
            InterstitialAd ad = load(InterstitialAd.AdType.INTERSTITIAL, recorder);
            assertEquals(List.of("load failed"), recorder.calls);
            assertFalse(ad.isReady());
            // show() on an ad that failed to load adds no callback, neither opened nor another
            // failure.
            ad.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("load failed"), recorder.calls);
            ad.destroy();
        } finally {
            Locale.setDefault(locale);
        }
    }
}
