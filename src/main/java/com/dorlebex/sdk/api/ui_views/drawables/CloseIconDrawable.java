/*
 * Draws a circle fitted to the bounds with the label centred in it. The label colour is chosen
 * once, at construction, and a press swaps only the circle's colour; alpha and colour filters
 * apply to both paints.
 */
package com.dorlebex.sdk.api.ui_views.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A placeholder close icon: a circle in the given colour with the word "Close" on it, in black or
 * white, whichever reads better. It darkens while pressed.
 */
public class CloseIconDrawable extends Drawable {

    private static final String LABEL = "Close";

    private final int color;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseIconDrawable(Context context, int color) {
        this.color = color;
        circlePaint.setColor(color);
        // Weighted brightness on a 0 to 255 scale: pure red gives 76.2, so the label is white, and
        // yellow gives 225.9, so it is black.
        boolean light = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) > 160;
        textPaint.setColor(light ? Color.BLACK : Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The circle fits the shorter side, so bounds of 96 by 80 give radius 40.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        // Text size follows the radius, so radius 40 gives 22.
        textPaint.setTextSize(radius * 0.55f);
        // Ascent is negative and descent positive, so subtracting half their sum puts the middle
        // of the glyphs on the centre line.
        float baseline = bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(LABEL, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view pass its press states to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed;
        }
        // Each channel is scaled to seven tenths with integer division, so 200 becomes 140.
        int newColor = pressed ? Color.rgb(Color.red(color) * 7 / 10, Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10) : color;
        if (newColor == circlePaint.getColor()) {
            // An unchanged colour returns false and skips the redraw.
            return false;
        }
        circlePaint.setColor(newColor);
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
