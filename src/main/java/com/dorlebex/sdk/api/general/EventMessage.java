/*
 * An immutable message naming an event type and the widget it concerns, such as an interstitial.
 */
package com.dorlebex.sdk.api.general;

import com.dorlebex.sdk.api.general.enums.WidgetType;

/**
 * An event about one widget, posted on the default EventBus.
 */
public class EventMessage {

    private final AppEvent.EventType eventType;
    /**
     * Used by receivers to tell events about different widgets apart.
     */
    private final WidgetType widgetType;

    public EventMessage(AppEvent.EventType eventType, WidgetType widgetType) {
        this.eventType = eventType;
        this.widgetType = widgetType;
    }

    public AppEvent.EventType getEventType() {
        return eventType;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }
}
