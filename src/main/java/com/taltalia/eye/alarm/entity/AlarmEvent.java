/*
 * Plain value holder for one alarm event type. copy returns a separate instance with the same four
 * values, so editing one leaves the other unchanged.
 */
package com.taltalia.eye.alarm.entity;

/**
 * One alarm event type of a channel. eventType is the server code; enableState is the device's
 * switch and subscribeState the push subscription, each 1 for on.
 */
public class AlarmEvent {
    /**
     * Server code of the event type, used to match events when settings are saved.
     */
    private int eventType;
    private String eventName;
    private int enableState;
    private int subscribeState;

    public AlarmEvent() {
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getEnableState() {
        return enableState;
    }

    public void setEnableState(int enableState) {
        this.enableState = enableState;
    }

    public int getSubscribeState() {
        return subscribeState;
    }

    public void setSubscribeState(int subscribeState) {
        this.subscribeState = subscribeState;
    }

    public boolean isSubscribe() {
        // Only the value 1 counts as subscribed; 0 or any other value reads as not subscribed.
        return subscribeState == 1;
    }

    /**
     * The copy is shallow, but every field is a primitive or an immutable String, so the two
     * objects share nothing mutable.
     */
    public AlarmEvent copy() {
        AlarmEvent event = new AlarmEvent();
        event.eventType = eventType;
        event.eventName = eventName;
        event.enableState = enableState;
        event.subscribeState = subscribeState;
        return event;
    }
}
