package com.zennolio.game.sdk;

import java.io.Serializable;

/**
 * One pay: the price in yuan, the order id (unique per pay) and the game's server id.
 */
public class XXPayParams implements Serializable {
    private final int price;
    private final String orderID;
    private final String serverId;

    public XXPayParams(int price, String orderID, String serverId) {
        this.price = price;
        this.orderID = orderID;
        this.serverId = serverId;
    }

    public int getPrice() {
        return price;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getServerId() {
        return serverId;
    }
}
