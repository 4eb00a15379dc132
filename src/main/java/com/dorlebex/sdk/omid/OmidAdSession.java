/*
 * Passes start and finish straight to the Open Measurement AdSession, with no state checks.
 */
package com.dorlebex.sdk.omid;

import com.iab.omid.library.kidoznet.adsession.AdSession;

public class OmidAdSession
    implements OmidSession {
    public static final String TAG = "d";

    private AdSession session;

    OmidAdSession(AdSession session) {
        this.session = session;
    }

    @Override
    public void start() {
        session.start();
    }

    @Override
    public void finish() {
        session.finish();
    }
}
