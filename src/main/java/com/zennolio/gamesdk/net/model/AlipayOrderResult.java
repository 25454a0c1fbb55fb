package com.zennolio.gamesdk.net.model;

/**
 * An app pay order's answer: data holds the server's order id.
 */
public class AlipayOrderResult extends BaseData {
    private DataBean data;

    public String getOrderid() {
        return data == null ? null : data.orderid;
    }

    static class DataBean {
        String orderid;
    }
}
