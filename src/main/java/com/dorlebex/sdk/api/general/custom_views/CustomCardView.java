/*
 * Holds a FrameLayout whose background is one rounded, single-colour GradientDrawable.
 */
package com.dorlebex.sdk.api.general.custom_views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

public class CustomCardView {

    /**
     * A frame drawn as a card: one colour with rounded corners.
     */
    public static class DorlebexCardView extends FrameLayout {

        /**
         * The same drawable is kept and changed in place, so each setter changes the card's
         * existing background.
         */
        private final GradientDrawable background = new GradientDrawable();

        public DorlebexCardView(Context context) {
            super(context);
            setBackground(background);
        }

        public void setCardBackgroundColor(int color) {
            background.setColor(color);
        }

        public void setRadius(float radius) {
            background.setCornerRadius(radius);
        }
    }
}
