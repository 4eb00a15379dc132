/*
 * Holds helpers shared by the SDK tests. waitFor polls a condition while running the main looper,
 * and initializeSdk uses it to block until the SDK is ready. find searches a view tree for a view
 * of a class, and tapClose uses it to click the close control of the newest dialog.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.ui_views.CloseButtonView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Runs the main looper while the SDK's requests go to the stand-in ad server.
 */
public final class TestSupport {

    /**
     * Robolectric's main looper only runs posted work when idled, so each round idles it and then
     * sleeps 20 ms to let background threads progress. The deadline is 30 000 ms after the call.
     * The final idle runs callbacks posted by the work that made the condition true.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Initializes the SDK with a demo publisher against the stand-in server and waits until it is
     * ready.
     */
    public static void initializeSdk(Activity activity) {
        AdServer.start();
        DorlebexSdk.initialize(activity, "5", "token-5");
        waitFor("the SDK to initialize", DorlebexSdk::isInitialized);
    }

    /**
     * Depth-first and pre-order: it checks the view itself, then each child subtree in index
     * order. It returns the first match, or null when nothing matches or the view is not a group.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the close control of the ad on screen. */
    public static Dialog tapClose() {
        // Expects the newest dialog to contain a close control; if none is found, find returns
        // null and the click throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), CloseButtonView.class).performClick();
        return dialog;
    }
}
