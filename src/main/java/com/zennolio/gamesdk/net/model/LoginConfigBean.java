package com.zennolio.gamesdk.net.model;

/**
 * The SDK server's login config: red dot, official site button and coupons of the float menus.
 */
public class LoginConfigBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int red_tip;
        private int switch_official;
        private String official_url;
        private int coupon_open;

        public int getRed_tip() {
            return red_tip;
        }

        public int getSwitch_official() {
            return switch_official;
        }

        public String getOfficial_url() {
            return official_url;
        }

        public int getCoupon_open() {
            return coupon_open;
        }
    }
}
