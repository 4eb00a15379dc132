/*
 * Tests AboutDialog, which shows a policy page in the SDK web view on a card. The first test takes
 * the web view's WebViewClient and feeds it URLs directly. Plain http links are consumed without
 * launching anything, http subresources get a response with no data, and mailto links start a
 * SENDTO activity. A link that no app can handle starts nothing. The second test runs in a
 * landscape tablet configuration and checks that the card is square and fits the screen height.
 */
package com.dorlebex.sdk.api.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.TestSupport;
import com.dorlebex.sdk.api.general.custom_views.CustomCardView.DorlebexCardView;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @Test
    @SuppressWarnings("deprecation")
    public void policyPageOpensLinksOutsideAndRefusesHttp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AboutDialog dialog = new AboutDialog(activity, new int[]{100, 100});
        dialog.show();
        // Advances the looper one second, so the show and any work it scheduled have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());

        DorlebexWebView webView = TestSupport.find(dialog.getWindow().getDecorView(), DorlebexWebView.class);
        // The dialog loads its https policy page as soon as it is shown.
        assertEquals("https://policy.example/v3policy/", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning true keeps the web view from loading the http link, and the null next activity
        // shows that nothing is launched either.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://plain.example/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A subresource over http is intercepted and answered with a response that carries no
        // data.
        assertNull(client.shouldInterceptRequest(webView, "http://plain.example/a.png").getData());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:privacy@adsdk.example"));
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:privacy@adsdk.example", email.getDataString());
        // Handing the mail link to another app leaves the web view on the policy page.
        assertEquals("https://policy.example/v3policy/", shadowOf(webView).getLastLoadedUrl());

        // A link that no app on the device can open is dropped.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:privacy@adsdk.example"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void cardFitsALandscapeTablet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument may be null; the card is still laid out.
        AboutDialog dialog = new AboutDialog(activity, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DorlebexCardView card = TestSupport.find(dialog.getWindow().getDecorView(), DorlebexCardView.class);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
        assertEquals(params.width, params.height);
        // For example, a 700 px card with 50 px top and bottom margins fits exactly.
        assertTrue(params.height + params.topMargin + params.bottomMargin <= 800);
    }
}
