package com.zennolio.gamesdk.net.model;

/**
 * An SDK server answer: ret 1 is success, msg its message.
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
