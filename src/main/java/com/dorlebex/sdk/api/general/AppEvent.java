/*
 * An immutable message carrying a single event type.
 */
package com.dorlebex.sdk.api.general;

/**
 * An SDK event posted on the default EventBus.
 */
public class AppEvent {

    /**
     * Only the two INIT_SDK_FAIL types are acted on by InitEventSubscriber.
     */
    public enum EventType {
        INIT_SDK,
        INIT_SDK_FAIL_NO_SERVER_RESULT,
        INIT_SDK_FAIL_VALIDATION_EXCEPTION,
        PARENTAL_DIALOG_CLOSE
    }

    private final EventType eventType;

    public AppEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
