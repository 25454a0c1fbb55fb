package com.zennolio.mobile.eventbus;

/**
 * Whether the float button's red dot shows: "1" shows it, "0" hides it.
 */
public class RedPointShowEvent {
    private final String show;

    public RedPointShowEvent(String show) {
        this.show = show;
    }

    public String getShow() {
        return show;
    }
}
