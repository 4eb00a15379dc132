/*
 * Drives ExampleHostActivity under Robolectric until it reports done or 60 seconds of wall time
 * pass. Each pass advances the main looper by 100 ms of virtual time, runs the activity's posted
 * polls and callbacks, and then looks at the newest dialog. A dialog that is showing and has not
 * been tapped yet is treated as an ad: the test prints the URL its web view last loaded and taps
 * the close control once. The server is stopped before the final check that the flow finished.
 */
package com.dorlebex.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.dorlebex.sdk.api.TestSupport;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import adserver.AdServer;

/**
 * Runs the example host app on a Robolectric device, and plays its user: each ad that comes on
 * screen is closed with one tap on its close control.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void run() throws InterruptedException {
        ExampleHostActivity activity = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        Dialog tapped = null;
        // A wall-clock limit, not looper time, so a flow that never finishes fails after about 60
        // seconds.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!activity.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog ad = ShadowDialog.getLatestDialog();
            // Remembering the tapped dialog stops a dialog that is still closing from being tapped
            // twice; the next ad is a new Dialog object and therefore passes.
            if (ad != null && ad.isShowing() && ad != tapped) {
                DorlebexWebView page = TestSupport.find(ad.getWindow().getDecorView(), DorlebexWebView.class);
                ExampleHostActivity.print("(user sees " + shadowOf(page).getLastLoadedUrl() + " and taps the ad's close control)");
                TestSupport.tapClose();
                tapped = ad;
            }
            // The real pause lets work on other threads, such as the SDK's network calls, move
            // forward between looper steps.
            Thread.sleep(20);
        }
        AdServer.stop();
        assertTrue("the example did not finish", activity.isDone());
    }
}
