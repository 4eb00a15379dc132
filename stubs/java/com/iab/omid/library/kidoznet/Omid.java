// Stand-in for the open measurement SDK entry point: activation keeps the application context.
package com.iab.omid.library.kidoznet;

import android.content.Context;

public class Omid {
    private static Context applicationContext;
    private static boolean active;

    public static void activate(Context context) {
        applicationContext = context.getApplicationContext();
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
