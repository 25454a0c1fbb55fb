package com.zennolio.mobile.eventbus;

/**
 * A row picked in a list, by its position.
 */
public class EventInt {
    private final int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
