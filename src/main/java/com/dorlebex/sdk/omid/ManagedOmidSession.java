/*
 * Wraps another OmidSession so that start and finish each reach it at most once, and only in that
 * order. start is forwarded only from notStarted, and finish only from started; any other call is
 * logged and dropped. For example, start, start, finish, finish gives the delegate one start and
 * one finish. A finish before start is ignored, and after finish the session can't be started
 * again.
 */
package com.dorlebex.sdk.omid;

import com.dorlebex.sdk.api.general.utils.LogUtils;

public class ManagedOmidSession
    implements OmidSession {
    public static final String TAG = "f";

    private OmidSession delegate;

    private enum SessionState {
        notStarted,
        started,
        finished
    }

    private SessionState state = SessionState.notStarted;


    ManagedOmidSession(OmidSession delegate) {
        this.delegate = delegate;
    }

    @Override
    public void start() {
        if (state == SessionState.notStarted) {
            LogUtils.debug(TAG, "OMSDK implementation: OMSessionAdapter.start() invoked");
            delegate.start();
            LogUtils.debug(TAG, "OMSDK implementation: OMSessionAdapter.start() complete");
            state = SessionState.started;
        } else {
            LogUtils.warning(TAG, "OMSDK implementation: OMSessionAdapter.start() is called, while session state is " + state.name() + ", ignoring");
        }
    }

    @Override
    public void finish() {
        if (state == SessionState.started) {
            LogUtils.debug(TAG, "OMSDK implementation: OMSessionAdapter.finish() invoked");
            delegate.finish();
            LogUtils.debug(TAG, "OMSDK implementation: OMSessionAdapter.finish() complete");
            state = SessionState.finished;
        } else {
            LogUtils.debug(TAG, "OMSDK implementation: OMSessionAdapter.finish() is called, while session state is " + state.name() + ", ignoring");
        }
    }
}
