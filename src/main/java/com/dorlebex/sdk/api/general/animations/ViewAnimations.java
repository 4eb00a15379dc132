/*
 * Property animations for the SDK's views. animateClick and animatePress give a short press effect
 * by scaling the view down to 90% and back, then call a callback. animatePress is the 150 ms form
 * with a single finished callback. animateShow and animateHide scale and fade the view in 300 ms
 * between full size and nothing, pivoting about a screen point so the view seems to grow out of it
 * or shrink into it.
 */
package com.dorlebex.sdk.api.general.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimations {

    private static final int PRESS_DURATION = 150;
    private static final int SHOW_DURATION = 300;

    public interface Callback {
        void onFinished();

        void onStarted();
    }

    public interface DismissCallback {
        void onFinished();
    }

    /**
     * Shrinks the view a little and back within duration ms, then calls onFinished.
     */
    public static void animateClick(View view, int duration, final Callback callback) {
        AnimatorSet set = new AnimatorSet();
        // Three keyframes run as one animation, so the view is smallest at half the duration: at
        // 150 ms that is 0.9 at 75 ms.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f, 1f));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both callback methods are required, so a caller with nothing to do at the start
                // still writes an empty onStarted.
                callback.onStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onFinished();
            }
        });
        set.start();
    }

    public static void animatePress(View view, final DismissCallback callback) {
        // Adapts the single-method DismissCallback to the Callback that animateClick needs;
        // onStarted is ignored.
        animateClick(view, PRESS_DURATION, new Callback() {
            @Override
            public void onFinished() {
                callback.onFinished();
            }

            @Override
            public void onStarted() {
            }
        });
    }

    /**
     * Grows the view out of startPoint, a point on the screen.
     */
    public static void animateShow(View view, int[] startPoint, Animator.AnimatorListener listener) {
        scale(view, startPoint, 0f, 1f, listener);
    }

    /**
     * Shrinks the view into startPoint, a point on the screen.
     */
    public static void animateHide(View view, int[] startPoint, Animator.AnimatorListener listener) {
        scale(view, startPoint, 1f, 0f, listener);
    }

    /**
     * The view must already be laid out for its screen location, and so the pivot, to be right.
     */
    private static void scale(View view, int[] startPoint, float from, float to, Animator.AnimatorListener listener) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Pivots are in view coordinates, so the screen point is shifted by the view's own
        // position: a start point of (500, 800) for a view at (100, 200) gives the pivot (400,
        // 600).
        view.setPivotX(startPoint[0] - location[0]);
        view.setPivotY(startPoint[1] - location[1]);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to),
                ObjectAnimator.ofFloat(view, View.ALPHA, from, to));
        set.setDuration(SHOW_DURATION);
        set.addListener(listener);
        set.start();
    }
}
