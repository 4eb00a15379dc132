/*
 * Gates an action behind an addition question: the dialog shows "a + b = ?" with four numbered
 * choices, and the user must tap the right one. onCreate sizes the content from the shorter screen
 * side, builds the layout with CardOverlayFactory and binds each view by id; updateTexts then
 * picks the title and message by mode and generates a question. In googlePlayMode a correct answer
 * closes the dialog and reports success. Otherwise it flips the stored lock flag and shows a
 * toast. Results go to the StateListener, analytics events carry the running wrong-attempt count,
 * and closing posts a PARENTAL_DIALOG_CLOSE message on the default EventBus.
 */
package com.dorlebex.sdk.api.dialogs;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.events.AnalyticsTracker;
import com.dorlebex.sdk.api.general.AppEvent;
import com.dorlebex.sdk.api.general.BaseDialog;
import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.general.animations.ViewAnimations;
import com.dorlebex.sdk.api.general.custom_views.CustomCardView.DorlebexCardView;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.localization.StringResolver;
import com.dorlebex.sdk.api.general.utils.FadeUtils;
import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.general.utils.PreferenceUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.general.utils.ToastUtils;
import com.dorlebex.sdk.api.general.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

/**
 * A dialog that serves as the parental lock using a math based question display.
 * The Dialog delegates its result/state to the provided listener
 */
public class ParentalLockDialog extends BaseDialog {

    private final String TAG = ParentalLockDialog.class.getSimpleName();
    /**
     * Root view built by CardOverlayFactory; every other view field is looked up in it by id.
     */
    private View contentView;
    private Random random;
    private View dialogView;
    private TextView messageText;
    private TextView titleText;
    /**
     * Lock state read from preferences by updateTexts; checkAnswer uses it to decide which way to
     * toggle.
     */
    private boolean lockActive;
    /**
     * Count of wrong taps since initViews, sent as the value of every analytics event.
     */
    private int wrongAttempts;
    private View errorView;
    /**
     * answeredCorrectly is set by a correct tap and cleared when the error footer is tapped.
     * googlePlayMode selects the gate texts and skips the lock toggle.
     */
    private boolean answeredCorrectly, googlePlayMode;
    private TextView errorTitle;
    private TextView errorMessage;
    private int[] startLocation;
    private StateListener stateListener;
    private RelativeLayout contentLayout;
    private TextView equationText;
    /**
     * Position, 0 to 3, of the option that shows the true sum; generateProblem sets it and
     * checkAnswer compares against it.
     */
    private int correctIndex;
    private LinearLayout optionsLayout;
    private TextView option1, option2, option3, option4;
    /**
     * Created in initViews; close clears all of its pending callbacks and messages.
     */
    private Handler handler;
    /**
     * Shorter screen side, or 80% of it on tablets; it sets the content area's width and height.
     */
    private int dialogWidth;
    private final int optionCount = 4;
    private static final int ACCENT_COLOR = Color.parseColor("#0fcaf7");

    /**
     * point is the screen position the card animates from. isGooglePlayDialog fixes googlePlayMode
     * for the life of the dialog.
     */
    public ParentalLockDialog(final Context activity, boolean isGooglePlayDialog, int[] point) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.random = new Random();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        requestWindow();

        this.startLocation = point;
        this.googlePlayMode = isGooglePlayDialog;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dialogWidth must be known before createOverlay, which sizes the layout with it.
        dialogWidth = Math.min(ScreenUtils.getScreenDimension(getContext(), true),
                ScreenUtils.getScreenDimension(getContext(), false));

        if (ScreenUtils.isTablet(getContext())) {
            dialogWidth = (int) (0.8f * dialogWidth);
        }

        contentView = CardOverlayFactory.createOverlay(getContext(), dialogWidth);
        setContentView(contentView);
        // initViews searches contentView by id, so it runs only after the overlay is built and
        // set.
        initViews();
    }

    private void requestWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * updateTexts runs after every binding step because it writes titleText, messageText,
     * equationText and the four options; wrongAttempts starts at 0 here.
     */
    private void initViews() {
        this.handler = new Handler();

        setupCard();
        bindTitleText();
        setupDialogView();
        setupCloseIcon();
        setupOptions();
        bindMessageText();

        setupErrorView();

        updateTexts();
        wrongAttempts = 0;
    }

    private void setupCard() {
        DorlebexCardView card = (DorlebexCardView) contentView.findViewById(CardOverlayFactory.cardId);
        card.setRadius(ViewUtils.dpToPx(getContext(), 4));
        card.setCardBackgroundColor(ACCENT_COLOR);
    }

    private void setupErrorView() {
        errorView = contentView.findViewById(CardOverlayFactory.footerId);
        errorView.setSoundEffectsEnabled(false);
        // Tapping the error footer asks a fresh question, clears answeredCorrectly and swaps the
        // footer back for the options.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                updateTexts();
                if (answeredCorrectly) {
                    answeredCorrectly = false;
                }
                hideError();
            }
        });

        errorTitle = (TextView) contentView.findViewById(CardOverlayFactory.titleId);
        errorMessage = (TextView) contentView.findViewById(CardOverlayFactory.counterId);

        contentLayout = (RelativeLayout) contentView.findViewById(CardOverlayFactory.contentId);
        contentLayout.getLayoutParams().width = dialogWidth;
        
        // The height is 1.85 quarters of the width, with the integer division done first. A width
        // of 1080 gives 270 * 1.85 = 499.5, stored as 499.
        contentLayout.getLayoutParams().height = (int) (((dialogWidth / 4) * 1.85f));
    }

    private void bindTitleText() {
        titleText = (TextView) contentView.findViewById(CardOverlayFactory.messageId);
    }

    private void setupDialogView() {

        dialogView = contentView.findViewById(CardOverlayFactory.frameId);

        // Phones use the full shorter side and tablets 80% of it, the same values dialogWidth
        // holds.
        if (!ScreenUtils.isTablet(getContext())) {
            dialogView.getLayoutParams().width = Math.min(ScreenUtils.getScreenDimension(getContext(), true),
                    ScreenUtils.getScreenDimension(getContext(), false));
        } else {
            dialogView.getLayoutParams().width = (int) (0.8f
                    * Math.min(ScreenUtils.getScreenDimension(getContext(), true),
                    ScreenUtils.getScreenDimension(getContext(), false)));
        }
    }

    /**
     * The title and message come from three cases: googlePlayMode, lock active and lock inactive.
     * A failure in the text lookup is only logged, and a new question is generated either way.
     */
    private void updateTexts() {

        try {
            this.lockActive = isParentalLockActive(getContext());

            if(googlePlayMode) {
                titleText.setText(StringResolver.getString(getContext(),
                        "parentalLockDialogTitleForGooglePlay"));
            } else {
                if (lockActive) {
                    titleText.setText(StringResolver.getString(getContext(),
                            "parentalLockDialogTitleDeActivate"));
                } else {
                    titleText.setText(StringResolver.getString(getContext(),
                            "parentalLockDialogTitleActivate"));
                }
            }


            if(googlePlayMode) {
                messageText.setText(StringResolver.getString(getContext(),
                        "parentalLockDialogMessageGooglePlayGateNew"));
            } else {
                if (lockActive) {
                   messageText.setText(StringResolver.getString(getContext(),
                           "parentalLockDialogMessageParentalLockDeactivationNew"));
                } else {
                    messageText.setText(StringResolver.getString(getContext(),
                            "parentalLockDialogMessageParentalLockActivationNew"));
                }
            }
        } catch (Exception e) {
            LogUtils.printDebugLog(TAG, "Error when trying to prepareDialog: " + e.getMessage());
        }

        generateProblem();
    }

    private void bindMessageText() {
        messageText = (TextView) contentView.findViewById(CardOverlayFactory.descriptionId);
    }

    private void setupCloseIcon() {
        View closeIcon = contentView.findViewById(CardOverlayFactory.closeButtonId);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // close runs only after the fade on the icon has ended.
                FadeUtils.playFadeAnimation(v, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        close();
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {
                    }
                });
            }
        });

    }

    private void setupOptions() {
        // bodyId holds the row of options, and timerId is the text view that shows the equation.
        optionsLayout = (LinearLayout) contentView.findViewById(CardOverlayFactory.bodyId);
        equationText = (TextView) contentView.findViewById(CardOverlayFactory.timerId);
        option1 = (TextView) contentView.findViewById(CardOverlayFactory.firstDigitId);
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option checks its index only once the press animation finishes, so a tap
                // counts after its visual feedback.
                ViewAnimations.animatePress(view, new ViewAnimations.DismissCallback() {
                    @Override
                    public void onFinished() {
                        checkAnswer(0);
                    }
                });
            }
        });

        option2 = (TextView) contentView.findViewById(CardOverlayFactory.secondDigitId);
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAnimations.animatePress(view, new ViewAnimations.DismissCallback() {
                    @Override
                    public void onFinished() {
                        checkAnswer(1);
                    }
                });
            }
        });

        option3 = (TextView) contentView.findViewById(CardOverlayFactory.thirdDigitId);
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAnimations.animatePress(view, new ViewAnimations.DismissCallback() {
                    @Override
                    public void onFinished() {
                        checkAnswer(2);
                    }
                });
            }
        });

        option4 = (TextView) contentView.findViewById(CardOverlayFactory.fourthDigitId);
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAnimations.animatePress(view, new ViewAnimations.DismissCallback() {
                    @Override
                    public void onFinished() {
                        checkAnswer(3);
                    }
                });
            }
        });
    }

    /**
     * answerSelection is the tapped option's index, 0 to 3. Any exception raised while handling it
     * is logged and not rethrown.
     */
    private void checkAnswer(int answerSelection) {
        try {
            if (answerSelection == correctIndex) {
                answeredCorrectly = true;

                if(googlePlayMode) {
                    close();
                } else {
                    // lockActive still holds the state from before this toggle, so
                    // showUnlocked(true) means the lock was just turned off. With the lock on,
                    // false is stored and the deactivated toast shows.
                    if (lockActive) {
                        setParentalLockActive(getContext(), false);
                    } else {
                        setParentalLockActive(getContext(), true);
                    }

                    showUnlocked(lockActive);

                    if (stateListener != null) {
                        stateListener.onAnswered(true);

                        // The value sent is the number of wrong taps made before this correct one,
                        // for example 2 after two misses.
                        AnalyticsTracker.getInstance(getContext())
                                .logEvent(getContext(), null, null,
                                        AnalyticsTracker.EVENT_CATEGORY, "Parental Lock",
                                        "Correct Password", null, wrongAttempts);
                    }
                }

                // The lock mode has reported above, so only the Google Play gate reports here.
                if (googlePlayMode && stateListener != null) {
                    stateListener.onAnswered(true);

                    AnalyticsTracker.getInstance(getContext())
                            .logEvent(getContext(), null, null,
                                    AnalyticsTracker.EVENT_CATEGORY, "Parental Lock",
                                    "Correct Password", null, wrongAttempts);
                }
            } else {
                onWrongAnswer();
            }
        } catch (Exception e) {
            LogUtils.printDebugLog(TAG, "Error when trying to handle lock icon click: "
                    + e.getMessage());
        }
    }

    /**
     * Both addends are 0 to 8, so the sum is 0 to 16. The wrong choices are drawn from 0 to 18,
     * each distinct from the others and from the sum, and used has room for all 19 values. For 3 +
     * 5 with index 2, the third option shows 8 and the other three show three different numbers
     * other than 8.
     */
    private void generateProblem() {

        int[] used = new int[20];
        int[] optionsArr = new int[optionCount];

        int num1 = random.nextInt(9);
        int num2 = random.nextInt(9);
        int answer = num1 + num2;

        int index = random.nextInt(optionCount);
        correctIndex = index;
        optionsArr[index] = answer;

        // Fill the other options with distinct wrong answers
        for (int i = 0; i < optionCount; i++) {
            if (i != index) {
                optionsArr[i] = random.nextInt(19);
                // Redraws until the value is unused and not the sum. Only three wrong values are
                // needed out of 18 allowed, so a free value always remains.
                while (used[optionsArr[i]] != 0 || optionsArr[i] == optionsArr[index]) {
                    optionsArr[i] = random.nextInt(19);
                }
                used[optionsArr[i]] = 1;
            }
        }

        equationText.setText(num1 + " + " + num2 + " = ?");
        for (int i = 0; i < optionCount; i++) {
            String text = "" + optionsArr[i];
            switch (i) {
                case 0:
                    option1.setText(text);
                    break;
                case 1:
                    option2.setText(text);
                    break;
                case 2:
                    option3.setText(text);
                    break;
                case 3:
                    option4.setText(text);
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // BaseDialog.openDialog shows the window, and the Dialog Show event follows with the
        // current wrong count.
        super.openDialog();

        AnalyticsTracker.getInstance(getContext())
                .logEvent(getContext(), null, null,
                        AnalyticsTracker.EVENT_CATEGORY, "Parental Lock",
                        "Dialog Show", null, wrongAttempts);

        dialogView.setVisibility(View.VISIBLE);
        // With a start point the card grows from it once shown. The card is set visible beforehand
        // and again as the animation begins.
        ViewUtils.runWhenShown(dialogView, new ViewUtils.ViewShownCallback() {
            @Override
            public void onViewShown() {
                if (startLocation != null) {
                    ViewAnimations.animateShow(dialogView, startLocation, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                            dialogView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {
                        }
                    });
                } else {
                    dialogView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Properly close the dialog, delegate the event to the listener
     */
    public void close() {
        // Pending handler work is dropped first. handler is assigned in initViews, so close
        // expects onCreate to have run.
        handler.removeCallbacksAndMessages(null);

        // The listener is told false, and Dialog Dismiss is logged with the wrong count before the
        // window closes.
        if (stateListener != null) {
            stateListener.onAnswered(false);
        }

        AnalyticsTracker.getInstance(mContext).logEvent(mContext, null,
                null, AnalyticsTracker.EVENT_CATEGORY,
                "Parental Lock", "Dialog Dismiss",
                null, wrongAttempts);

        closeDialog();
    }

    @Override
    public void closeDialog() {
        try {
            // The close message goes out on the default EventBus before BaseDialog closes the
            // window. If posting throws, the error is logged and the dialog still closes.
            EventMessage eventMessage = new EventMessage(
                    AppEvent.EventType.PARENTAL_DIALOG_CLOSE, WidgetType.WIDGET_TYPE_INTERSTITIAL);
            EventBus.getDefault().post(eventMessage);
        } catch (Exception e) {
            LogUtils.printDebugLog(TAG, "Error when trying to send parental dialog close message: "
                    + e.getMessage());
        }

        super.closeDialog();
    }

    /**
     *
     * Set the state listener
     */
    public void setListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void onWrongAnswer() {

        // The count rises before logging, so the first miss reports 1.
        wrongAttempts++;
        AnalyticsTracker.getInstance(getContext())
                .logEvent(getContext(), null, null,
                        AnalyticsTracker.EVENT_CATEGORY, "Parental Lock",
                        "Incorrect Password", null, wrongAttempts);

        String wrongAnswerMessage = StringResolver.getString(getContext(),
                "parentalLockDialogWrongSelectionTryAgain");
        String wrongAnswerTitle = StringResolver.getString(getContext(),
                "parentalLockDialogWrongSelection");

        SpannableString wrongAnswerTitleSpan = new SpannableString(wrongAnswerTitle);
        SpannableString wrongAnswerMessageSpan = new SpannableString(wrongAnswerMessage);
        // Only the message is bolded, across its full length; the title stays plain.
        wrongAnswerMessageSpan.setSpan(new StyleSpan(Typeface.BOLD), 0,
                wrongAnswerMessageSpan.length(), 0);

        errorTitle.setText(wrongAnswerTitleSpan);
        errorMessage.setText(wrongAnswerMessageSpan);
        // The footer shows and the options hide until the footer is tapped, which reverses this
        // through hideError.
        errorView.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.INVISIBLE);
    }

    private void showUnlocked(boolean wasReset) {
        // wasReset is the lock state before the toggle: true picks the deactivated toast and false
        // the activated one. The dialog is closed first in both cases.
        if (wasReset) {
            close();
            ToastUtils.getInstance(getContext())
                    .showToast(StringResolver.getString(getContext(),
                            "parentalLockDialogLockDeactivatedTitle"), Toast.LENGTH_LONG);

        } else {
            close();
            ToastUtils.getInstance(getContext())
                    .showToast(StringResolver.getString(getContext(),
                            "parentalLockDialogLockActivatedTitle"), Toast.LENGTH_LONG);
        }
        // After the toast, the footer is shown and the content area is hidden.
        errorView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Undoes the swap made by onWrongAnswer: the footer is hidden and the options are visible
     * again.
     */
    private void hideError() {
        errorView.setVisibility(View.INVISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     *
     * Static means to create and show the dialog
     */
    public static ParentalLockDialog openLockDialog(Context context, boolean isGooglePlayDialog, final float xRatio,
                                           final float yRatio, final Listener listener) {

        // The ratios become pixels against ScreenUtils.getScreenDimension, with true for x and
        // false for y, so an xRatio of 0.5 against 1080 gives 540.
        final int[] point = {
                (int) (xRatio * ScreenUtils.getScreenDimension(context, true)),
                (int) (yRatio * ScreenUtils.getScreenDimension(context, false))
        };

        ParentalLockDialog dialog = new ParentalLockDialog(context, isGooglePlayDialog, point);
        // listener is called from both callbacks with no null check, so it must not be null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed();
            }
        });
        dialog.setListener(new StateListener() {
            @Override
            public void onAnswered(boolean b) {
                listener.onResult(b);
            }
        });

        // The dialog is shown before it is returned, so the caller receives it already open.
        dialog.show();
        return dialog;
    }

    /**
     * Interface used to report the dialog's state results
     */
    public interface StateListener {

        /**
         * Called when a question has been answered by the user or the dialog
         * was closed by the user.
         *
         * @param success - TRUE if a question has been answered correctly or FALSE otherwise
         */
        void onAnswered(boolean success);
    }

    /**
     * Interface for listening to events on the parent lock dialog.
     */
    public interface Listener {

        /**
         * Called with the result reported by the dialog.
         */
        void onResult(boolean isSuccess);

        /**
         * Called when the dialog is dismissed.
         */
        void onDismissed();
    }

    /**
     * Reads the stored lock flag through PreferenceUtils under ACTIVE_LOCK_KEY.
     */
    public static boolean isParentalLockActive(Context ctx){
        return PreferenceUtils.getBoolean(ctx, ParentalLockDialog.ACTIVE_LOCK_KEY);
    }

    public static void setParentalLockActive(Context ctx, boolean isActive){
        PreferenceUtils.putBoolean(ctx, ParentalLockDialog.ACTIVE_LOCK_KEY, isActive);
    }

    /**
     * Checks only whether the key exists, so it is true once the lock has been set either way,
     * while isParentalLockActive reads the value.
     */
    public static boolean isParentalLockEnabled(Context ctx){
        return PreferenceUtils.containsKey(ctx, ParentalLockDialog.ACTIVE_LOCK_KEY);
    }

    /**
     * Preference key shared by the three static lock helpers.
     */
    private static final String ACTIVE_LOCK_KEY = "PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN";
}
