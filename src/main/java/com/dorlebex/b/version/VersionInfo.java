/*
 * Reports two version strings: the wrapped SDK's version and this adapter's own fixed version.
 */
package com.dorlebex.b.version;

import com.dorlebex.sdk.api.DorlebexSdk;

public class VersionInfo {
    public static String getSdkVersion() {
        return DorlebexSdk.getSdkVersion();
    }

    public static String getAdapterVersion() {
        return "1.0.0";
    }
}
