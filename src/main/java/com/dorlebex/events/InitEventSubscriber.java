/*
 * Receives AppEvent posts from the EventBus and turns the two init failure types into onInitError
 * calls with a fixed message. Until setListener is called, every event is ignored.
 */
package com.dorlebex.events;

import com.dorlebex.sdk.api.callback.InitErrorListener;
import com.dorlebex.sdk.api.general.AppEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Turns the init failure events on the EventBus into calls of the host's InitErrorListener.
 */
public class InitEventSubscriber {

    private InitErrorListener listener;

    public void setListener(InitErrorListener listener) {
        this.listener = listener;
    }

    @Subscribe
    public void onEvent(AppEvent event) {
        if (listener == null) {
            return;
        }
        // Every other event type, such as INIT_SDK or PARENTAL_DIALOG_CLOSE, reaches the default
        // branch and does nothing.
        switch (event.getEventType()) {
            case INIT_SDK_FAIL_NO_SERVER_RESULT:
                listener.onInitError("SDK init failed: no result from the server");
                break;
            case INIT_SDK_FAIL_VALIDATION_EXCEPTION:
                listener.onInitError("SDK init failed: the init request could not be made");
                break;
            default:
                break;
        }
    }
}
