/*
 * Returned when session creation fails. Both methods only log, so callers can keep calling start
 * and finish as usual.
 */
package com.dorlebex.sdk.omid;

import com.dorlebex.sdk.api.general.utils.LogUtils;

public class NoOpOmidSession
    implements OmidSession {
    public static final String TAG = "e";

    @Override
    public void start() {
        LogUtils.debug(TAG, "OMSDK implementation: OMSessionAdapter.start(), ignored. Session init failed.");
    }

    @Override
    public void finish() {
        LogUtils.debug(TAG, "OMSDK implementation: OMSessionAdapter.finish(), ignored. Session init failed.");
    }
}
