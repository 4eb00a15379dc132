/*
 * Checks DorlebexSdk.initialize end to end against the test AdServer. A good start sends the
 * expected requests, posts INIT_SDK and caches the page; no server or a refused token reaches the
 * init error listener; bad input is refused with an exception before any request.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dorlebex.sdk.api.general.AppEvent;
import com.dorlebex.sdk.api.request.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DorlebexSdkTest {

    /** The SDK keeps the first listener added in a process, so all tests share this one. */
    private static final List<String> INIT_ERRORS = new CopyOnWriteArrayList<>();

    public static class EventRecorder {
        /**
         * Thread-safe, since the test thread polls it through waitFor.
         */
        final List<AppEvent.EventType> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(AppEvent event) {
            events.add(event.getEventType());
        }
    }

    /** Reads the region host that the SDK's requests use. */
    static class Region extends HttpHelper {
        /**
         * Subclassing gives the test access to HttpHelper's static region field without changing
         * it.
         */
        static String get() {
            return region;
        }
    }

    @Before
    public void setUp() {
        // The list outlives each test, so it is emptied before each one.
        INIT_ERRORS.clear();
    }

    @Test
    public void initializeAgainstTheServerEndsInitialized() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventRecorder recorder = new EventRecorder();
        // Registered before initializing, so an early INIT_SDK is not missed; the finally block
        // unregisters it even when a wait fails.
        EventBus.getDefault().register(recorder);
        try {
            DorlebexSdk.addListener(INIT_ERRORS::add);
            TestSupport.initializeSdk(activity);
            TestSupport.waitFor("INIT_SDK", () -> recorder.events.contains(AppEvent.EventType.INIT_SDK));
            TestSupport.waitFor("the analytics event", () -> AdServer.requests().contains("analytics.adsdk.example /parents/RestMobile.php"));
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
        List<String> requests = AdServer.requests();
        assertTrue(requests.contains("sdk-api.adsdk.example /api/initSDK"));
        assertTrue(requests.contains("sdk-api.adsdk.example /api/report"));
        assertTrue(requests.contains("static.adsdk.example /sdk/sdk.html"));
        assertEquals("waterfall.adsdk.example", Region.get());
        // The page fetched from the static host is expected to be saved in the cache directory
        // under this name.
        assertTrue(new File(activity.getCacheDir(), "dorlebex_sdk.html").exists());
        assertTrue(INIT_ERRORS.isEmpty());
    }

    @Test
    public void initializeWithNoServerOrARefusalReachesTheInitErrorListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DorlebexSdk.addListener(INIT_ERRORS::add);
        // With the server stopped, no answer comes, and the finally block restarts it for the
        // tests that follow.
        AdServer.stop();
        try {
            DorlebexSdk.initialize(activity, "5", "token-5");
            TestSupport.waitFor("the init error", () -> !INIT_ERRORS.isEmpty());
        } finally {
            AdServer.start();
        }
        assertTrue(INIT_ERRORS.get(0).contains("no result from the server"));

        // The server refuses an empty token.
        INIT_ERRORS.clear();
        // An empty token passes the local checks, unlike a null one, and is refused by the server;
        // the listener gets the same message.
        DorlebexSdk.initialize(activity, "5", "");
        TestSupport.waitFor("the refusal", () -> !INIT_ERRORS.isEmpty());
        assertTrue(INIT_ERRORS.get(0).contains("no result from the server"));
    }

    @Test
    public void validateParametersRefusesBadInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 49-character token, longer than the SDK accepts.
        String longToken = "0123456789012345678901234567890123456789012345678";
        // Each pair is refused synchronously with a RuntimeException: a null or over-long token,
        // or a null, non-numeric or empty publisher id.
        String[][] refused = {{"5", null}, {"5", longToken}, {null, "token"}, {"abc", "token"}, {"", "token"}};
        for (String[] credentials : refused) {
            try {
                DorlebexSdk.initialize(activity, credentials[0], credentials[1]);
                fail("accepted " + credentials[0] + " / " + credentials[1]);
            } catch (RuntimeException expected) {
                // refused
            }
        }
        try {
            // A null context is refused the same way, even with valid credentials.
            DorlebexSdk.initialize(null, "5", "token");
            fail("accepted a null context");
        } catch (RuntimeException expected) {
            // refused
        }
    }
}
