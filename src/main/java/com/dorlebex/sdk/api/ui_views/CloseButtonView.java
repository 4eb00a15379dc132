/*
 * Shows a CloseIconDrawable stretched over a view whose size is fixed when it is built.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.widget.ImageView;

import com.dorlebex.sdk.api.ui_views.drawables.CloseIconDrawable;

/**
 * A close control of a fixed size, showing the close icon in the given colour.
 */
public class CloseButtonView extends ImageView {

    /**
     * Sizes in pixels, as the caller gives them; InterstitialDialog passes 48dp turned into
     * pixels.
     */
    private final int width;
    private final int height;

    public CloseButtonView(Context context, int width, int height, int color) {
        super(context);
        this.width = width;
        this.height = height;
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(new CloseIconDrawable(context, color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view always takes the given size, even
        // when it exceeds the space offered.
        setMeasuredDimension(width, height);
    }
}
