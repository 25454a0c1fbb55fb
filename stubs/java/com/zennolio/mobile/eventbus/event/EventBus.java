package com.zennolio.mobile.eventbus.event;

/**
 * Stand-in for the SDK's bundled event bus: hands on to de.greenrobot:eventbus 2.4.0, whose
 * onEvent / onEventMainThread naming the subscribers use. Like that bus, it refuses a subscriber
 * that is registered already.
 */
public class EventBus {
    private static final EventBus defaultInstance = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
