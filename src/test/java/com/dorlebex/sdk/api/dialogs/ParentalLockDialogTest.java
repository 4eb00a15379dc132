/*
 * Tests ParentalLockDialog, a sum quiz with four answer slots that sets or checks the parental
 * lock. Listener calls go into results. EventMessage posts on the default EventBus go into
 * messages; the test registers for each test and unregisters afterwards. options() reads the sum
 * shown on screen and finds a right and a wrong slot, so the tests can answer wherever the answer
 * lands. A right answer toggles the lock state read back through the activity, or leaves it alone
 * for the Google Play gate. In both cases it posts one close event and dismisses the dialog. A
 * wrong answer shows an error until tapped.
 */
package com.dorlebex.sdk.api.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.AppEvent;
import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.general.enums.WidgetType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParentalLockDialogTest {


    private Activity activity;
    /**
     * Thread-safe lists, so entries appended by listener or bus callbacks are read consistently.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<EventMessage> messages = new CopyOnWriteArrayList<>();

    private final ParentalLockDialog.Listener listener = new ParentalLockDialog.Listener() {
        @Override
        public void onResult(boolean isSuccess) {
            results.add("result " + isSuccess);
        }

        @Override
        public void onDismissed() {
            results.add("dismissed");
        }
    };

    /**
     * With no thread mode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onMessage(EventMessage message) {
        messages.add(message);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // EventBus throws when a registered object has no @Subscribe method, so onMessage is what
        // makes this registration valid.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the default bus would keep earlier test instances and send them events
        // from later tests.
        EventBus.getDefault().unregister(this);
    }

    private ParentalLockDialog open(boolean isGooglePlayDialog) {
        ParentalLockDialog dialog = ParentalLockDialog.openLockDialog(activity, isGooglePlayDialog, 0.5f, 0.5f, listener);
        idle();
        return dialog;
    }

    private static void idle() {
        // Advances the looper one second of virtual time, so posted clicks, dismissals and events
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static TextView view(ParentalLockDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** The options in screen order, read from the sum on screen: the right one first. */
    private static TextView[] options(ParentalLockDialog dialog) {
        // The sum text splits into three space-separated tokens with the numbers at positions 0
        // and 2; for example, "3 + 4" gives the answer "7".
        String[] sum = view(dialog, CardOverlayFactory.timerId).getText().toString().split(" ");
        String answer = String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[2]));
        TextView right = null;
        TextView wrong = null;
        // If no slot matches, right stays null and the caller's click throws; wrong ends up as the
        // last non-matching slot in id order.
        for (int id : new int[]{CardOverlayFactory.firstDigitId, CardOverlayFactory.secondDigitId,
                CardOverlayFactory.thirdDigitId, CardOverlayFactory.fourthDigitId}) {
            TextView option = view(dialog, id);
            if (option.getText().toString().equals(answer)) {
                right = option;
            } else {
                wrong = option;
            }
        }
        return new TextView[]{right, wrong};
    }

    @Test
    public void rightAnswerTogglesTheLockAndCloses() {
        // The state is read first because a right answer flips it either way.
        boolean before = ParentalLockDialog.isParentalLockActive(activity);
        ParentalLockDialog dialog = open(false);
        assertTrue(dialog.isShowing());
        options(dialog)[0].performClick();
        idle();

        assertEquals(!before, ParentalLockDialog.isParentalLockActive(activity));
        // After a right answer the lock counts as enabled, whatever the active state turned out to
        // be.
        assertTrue(ParentalLockDialog.isParentalLockEnabled(activity));
        assertFalse(dialog.isShowing());
        assertEquals(1, messages.size());
        assertEquals(AppEvent.EventType.PARENTAL_DIALOG_CLOSE, messages.get(0).getEventType());
        assertEquals(WidgetType.WIDGET_TYPE_INTERSTITIAL, messages.get(0).getWidgetType());
        // Exactly one success result, plus a dismissal at some point.
        assertEquals(1, Collections.frequency(results, "result true"));
        assertTrue(results.contains("dismissed"));
    }

    @Test
    public void wrongAnswerShowsTheErrorUntilTapped() {
        ParentalLockDialog dialog = open(false);
        String sum = view(dialog, CardOverlayFactory.timerId).getText().toString();
        options(dialog)[1].performClick();
        idle();

        View error = dialog.findViewById(CardOverlayFactory.footerId);
        View answers = dialog.findViewById(CardOverlayFactory.bodyId);
        // The error sits in the footer view and the answer slots in the body view; a wrong answer
        // hides the answers but keeps their space.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, answers.getVisibility());
        assertEquals("Wrong answer", view(dialog, CardOverlayFactory.titleId).getText().toString());
        assertTrue(dialog.isShowing());

        error.performClick();
        idle();
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, answers.getVisibility());
        // A wrong answer enables nothing and posts no event.
        assertFalse(ParentalLockDialog.isParentalLockEnabled(activity));
        assertTrue(messages.isEmpty());

        // Each new sum may put its answer in any of the four slots.
        boolean inFourthSlot = false;
        // Each wrong-then-dismiss round brings a new sum. If every slot were equally likely,
        // missing the fourth slot in all 60 rounds would have a chance of 0.75 to the 60th power,
        // about 3 in 100 million.
        for (int round = 0; round < 60 && !inFourthSlot; round++) {
            options(dialog)[1].performClick();
            idle();
            error.performClick();
            idle();
            inFourthSlot = options(dialog)[0].getId() == CardOverlayFactory.fourthDigitId;
        }
        assertTrue(inFourthSlot);
    }

    @Test
    public void googlePlayGateLeavesTheLockAsItWas() {
        // The lock starts active, so the assertion below shows the gate did not flip it.
        ParentalLockDialog.setParentalLockActive(activity, true);
        ParentalLockDialog dialog = open(true);
        assertEquals("Ask a parent", view(dialog, CardOverlayFactory.messageId).getText().toString());
        options(dialog)[0].performClick();
        idle();

        assertTrue(ParentalLockDialog.isParentalLockActive(activity));
        assertFalse(dialog.isShowing());
        // Even the gate posts the same close event as the normal lock.
        assertEquals(AppEvent.EventType.PARENTAL_DIALOG_CLOSE, messages.get(0).getEventType());
    }
}
