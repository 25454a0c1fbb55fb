package com.zennolio.gamesdk.net.model;

/**
 * A web pay order's answer: data is the pay page url.
 */
public class WebPayUrlBean extends BaseData {
    private String data;

    public String getData() {
        return data;
    }
}
