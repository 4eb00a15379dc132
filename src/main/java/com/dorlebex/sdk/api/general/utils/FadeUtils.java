/*
 * A short fade that dims a view to 30% and back within 200 ms.
 */
package com.dorlebex.sdk.api.general.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeUtils {

    private static final int FADE_DURATION = 200;

    /**
     * Fades the view out a little and back in; the listener hears the animation's end.
     */
    public static void playFadeAnimation(View view, Animator.AnimatorListener listener) {
        // Three keyframes, so the view is dimmest at the halfway point, 100 ms in.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.3f, 1f);
        fade.setDuration(FADE_DURATION);
        // The listener also hears start, cancel and repeat; only the end is documented as its use.
        fade.addListener(listener);
        fade.start();
    }
}
