/*
 * A Dialog base that records the configuration orientation when it is created. It then watches the
 * decor view's layout. On each later layout whose size differs from the previous one, it reads the
 * orientation again and calls onSizeChanged, saying whether the orientation changed since the last
 * call. openDialog and closeDialog show and dismiss the dialog.
 */
package com.dorlebex.sdk.api.general;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The base of the SDK's dialogs: it opens and closes them, and tells subclasses when the window's
 * size changes.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    /**
     * The orientation as of the last size change, so the flag says whether it changed since then,
     * not since creation.
     */
    private int orientation;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = mContext.getResources().getConfiguration().orientation;
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The old width is 0 on the first layout, which is why that layout gives no
                // callback. A rotation from 1080x1920 to 1920x1080 does give one, with the flag
                // true.
                int oldWidth = oldRight - oldLeft;
                int oldHeight = oldBottom - oldTop;
                // The first layout gives the window its size; only later ones change it.
                if (oldWidth > 0 && (right - left != oldWidth || bottom - top != oldHeight)) {
                    int newOrientation = mContext.getResources().getConfiguration().orientation;
                    boolean orientationChanged = newOrientation != orientation;
                    // Saved before the callback, so a second resize in the same orientation
                    // reports false.
                    orientation = newOrientation;
                    onSizeChanged(orientationChanged);
                }
            }
        });
    }

    /**
     * Calls Dialog.show directly, skipping any show override a subclass may add.
     */
    protected void openDialog() {
        super.show();
    }

    public void closeDialog() {
        dismiss();
    }

    /**
     * Called after the window's size has changed.
     */
    protected void onSizeChanged(boolean orientationChanged) {
    }
}
