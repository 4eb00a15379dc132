/*
 * Reads SDK texts from a ResourceBundle chosen by the device's first configured locale.
 */
package com.dorlebex.sdk.api.general.localization;

import android.content.Context;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The SDK's texts, from the strings properties shipped beside this class, in the device's
 * language where a file for it exists, else in English.
 */
public class StringResolver {

    private static final String BUNDLE_NAME = "com.dorlebex.sdk.api.general.localization.strings";

    public static String getString(Context context, String key) {
        // Only the first locale in the device's list is used; later preferred languages are not
        // tried.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // ResourceBundle.getString throws MissingResourceException when the key is missing, and
        // this method does not catch it.
        return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
    }
}
