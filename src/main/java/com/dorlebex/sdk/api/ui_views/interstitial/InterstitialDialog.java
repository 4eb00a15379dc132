/*
 * Builds its view tree in onCreate. Then show opens the dialog, starts the OMID session on that
 * web view, arms the close lock for a rewarded ad and reports opened. A tap on the close control
 * goes through closeGuard, and close ends the session, reports the reward, closes the dialog and
 * reports closed. Every report goes through the notifier, which posts in order.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.content.ContentItem;
import com.dorlebex.sdk.api.fullscreen.FullscreenVideoClient;
import com.dorlebex.sdk.api.general.BaseDialog;
import com.dorlebex.sdk.api.general.utils.ViewUtils;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;
import com.dorlebex.sdk.api.ui_views.CloseButtonView;
import com.dorlebex.sdk.omid.OmidSession;
import com.dorlebex.sdk.omid.OmidSessionFactoryImpl;
import com.dorlebex.sdk.omid.TimerGuard;

/**
 * The ad's full-screen screen: the item's page in a web view, measured by an OMID session from
 * show to close, with a close control. A rewarded ad's close waits out a lock, and the reward is
 * given before the ad closes.
 */
class InterstitialDialog extends BaseDialog {

    /**
     * The rewarded adapter test idles the main looper for six seconds, past this lock, before it
     * checks that close ran.
     */
    static final long REWARD_LOCK_MS = 5000;

    private final ContentItem item;
    private final boolean rewarded;
    private final InterstitialEventNotifier notifier;
    private final TimerGuard closeGuard = new TimerGuard();
    private DorlebexWebView webView;
    private OmidSession omidSession;

    InterstitialDialog(Activity activity, ContentItem item, boolean rewarded, InterstitialEventNotifier notifier) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // With cancel off, the back key cannot dismiss the ad around close, which is where the
        // reward and closed events are sent.
        setCancelable(false);
        this.item = item;
        this.rewarded = rewarded;
        this.notifier = notifier;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(getContext());
        webView = new DorlebexWebView(getContext());
        // The page's fullscreen video gets a holder of its own above the page, hidden until shown.
        FrameLayout videoContainer = new FrameLayout(getContext());
        videoContainer.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new FullscreenVideoClient(webView, videoContainer, null, webView));
        root.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(videoContainer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 48dp, for example 96 pixels at density 2, is used for both sides of the button.
        int size = ViewUtils.dpToPx(getContext(), 48);
        CloseButtonView closeButton = new CloseButtonView(getContext(), size, size, Color.parseColor("#04a0e1"));
        closeButton.setOnClickListener(v -> closeGuard.runAfterLock(this::close));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = ViewUtils.dpToPx(getContext(), 10);
        closeParams.setMargins(0, margin, margin, 0);
        // Added last, so it draws above both the page and the video holder.
        root.addView(closeButton, closeParams);
        setContentView(root);

        // When the HTML URL is null, the item's data is loaded as the URL instead.
        webView.loadUrl(item.getHtmlUrl() != null ? item.getHtmlUrl() : item.getData());
    }

    @Override
    public void show() {
        openDialog();
        // The session is built on the web view made in onCreate, so it is created after openDialog
        // rather than in the constructor.
        omidSession = OmidSessionFactoryImpl.INSTANCE.createSession(webView);
        omidSession.start();
        if (rewarded) {
            // The lock is armed at show, so the wait on close is counted from when the ad appears.
            closeGuard.lock(REWARD_LOCK_MS);
        }
        notifier.notifyOpened();
    }

    private void close() {
        // A second tap during the lock queues a second close, which finds the ad closed.
        if (!isShowing()) {
            return;
        }
        omidSession.finish();
        if (rewarded) {
            // The reward is posted before closed, so a host sees the two in that order.
            notifier.notifyRewarded();
        }
        closeDialog();
        notifier.notifyClosed();
    }
}
