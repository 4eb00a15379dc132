/*
 * Reads and writes SDK settings in one private SharedPreferences file. Each setter commits through
 * apply, which changes the in-memory values at once and writes to disk in the background.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the SDK's settings in one SharedPreferences file.
 */
public class PreferenceUtils {

    private static final String PREFERENCES_NAME = "dorlebex_sdk_preferences";

    private static SharedPreferences getPreferences(Context context) {
        // Context hands out one shared object per file name, so every call here works on the same
        // preferences.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply does not report failures; a write that fails on disk still looks written to
        // readers in this process.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * False when the key was never written.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static boolean containsKey(Context context, String key) {
        // Needed to tell a stored false apart from a key never written, since getBoolean returns
        // false for both.
        return getPreferences(context).contains(key);
    }
}
