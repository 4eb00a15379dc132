/*
 * Shows toasts through one process-wide instance that holds the application context rather than an
 * activity.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static ToastUtils instance;

    private final Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public static synchronized ToastUtils getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            instance = new ToastUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void showToast(String text, int length) {
        Toast.makeText(context, text, length).show();
    }
}
