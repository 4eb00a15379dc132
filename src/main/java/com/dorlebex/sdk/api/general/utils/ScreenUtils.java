/*
 * Reads the screen's size from the context's resources: pixel sizes from the display metrics, a
 * physical diagonal from those and the dpi, and size classes from the configuration.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The screen's width in pixels when isWidth is true, otherwise its height.
     */
    public static int getScreenDimension(Context context, boolean isWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    public static Point getScreenResolution(Context context) {
        return new Point(getScreenDimension(context, true), getScreenDimension(context, false));
    }

    /**
     * The screen's diagonal in inches.
     */
    public static double getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Each side in inches is pixels over dots per inch. With 1080 by 1920 pixels at 480 dpi
        // both ways, that is 2.25 and 4.0, giving a diagonal of about 4.59.
        double widthInches = metrics.widthPixels / metrics.xdpi;
        double heightInches = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    /**
     * True for the large and extra large screen size buckets.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size bucket values rise with size, so one comparison takes both large and extra
        // large, while the undefined bucket, zero, fails.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the shorter side is at least 600dp.
     */
    public static boolean isTablet(Context context) {
        // The smallest width ignores orientation, so a device gives the same answer upright or
        // turned.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
