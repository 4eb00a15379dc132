/*
 * Tests RequestManager and HttpHelper against AdServer, which records every request it receives.
 * The first test sends three requests for a path the server lacks and expects only the last one's
 * callback. Each executeRequest cancels the request before it, and a cancelled request must not
 * answer later. The second test posts form fields with characters that need URL encoding and
 * expects the server's success body.
 */
package com.dorlebex.sdk.api.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;

import com.dorlebex.sdk.api.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private static final String MISSING = "https://sdk-api.adsdk.example/api/missing";

    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * Both outcomes record the same name, so the list shows which requests answered but not how.
     */
    private ResponseCallback<String> answer(final String name) {
        return new ResponseCallback<String>() {
            @Override
            public void onResponse(ApiResponse<?> response) {
                answers.add(name);
            }

            @Override
            public void onNoResponse() {
                answers.add(name);
            }
        };
    }

    private static long missingRequests() {
        // Requests are recorded as host, a space and the path, so matching the suffix counts every
        // attempt at the path, retries included.
        return AdServer.requests().stream().filter(request -> request.endsWith("/api/missing")).count();
    }

    /**
     * Waits by the wall clock while still running the main looper; for example, idleFor(300) polls
     * in 20 ms steps until at least 300 ms have passed.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestSupport.waitFor(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    @Test
    public void aNewRequestCancelsTheOneBeforeIt() {
        AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestManager manager = new RequestManager();

        // Earlier tests in the same JVM may already have hit the path, so the count is taken
        // relative to this starting value.
        long before = missingRequests();
        // A path the server lacks is retried after a back-off, so each request stays running.
        manager.executeRequest(activity, MISSING, HttpHelper.HttpMethod.GET, RequestType.SEND_EVENT, null, 1, answer("first"), false, true);
        manager.executeRequest(activity, MISSING, HttpHelper.HttpMethod.GET, RequestType.SEND_EVENT, null, 1, answer("second"), false, true);
        // The first request's cancellation arrives while the second runs.
        TestSupport.waitFor("two tries at the server", () -> missingRequests() >= before + 2);
        idleFor(300);
        manager.executeRequest(activity, MISSING, HttpHelper.HttpMethod.GET, RequestType.SEND_EVENT, null, 0, answer("third"), false, true);

        TestSupport.waitFor("the third answer", () -> answers.contains("third"));
        // A further 2.5 s lets any late answer from the first two requests, such as one after a
        // retry, reach the list before it is compared.
        idleFor(2500);
        assertEquals(List.of("third"), answers);
    }

    @Test
    public void formFieldsAreEncoded() {
        AdServer.start();
        ContentValues values = new ContentValues();
        values.put("methodName", "SendDorlebexEventsToServer");
        // The percent sign, ampersand, spaces, quotes and brackets all need percent-encoding in a
        // form body; an unescaped ampersand would split the field in two.
        values.put("DorlebexEventsLogAsJson", "[{\"label\":\"100% fun & games\"}]");
        assertEquals("{\"success\":true}",
                HttpHelper.post("https://analytics.adsdk.example/parents/RestMobile.php", values));
    }
}
