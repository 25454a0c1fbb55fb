package com.zennolio.gamesdk.versionupdate.bean;

import com.google.gson.JsonElement;
import com.zennolio.gamesdk.net.model.BaseData;

/**
 * The server's forcedUpdate answer. update 1 means a new version; type 1 downloads it without
 * asking, 2 asks, 3 asks and cannot be refused.
 */
public class VersionUpdateBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int update;
        private int type;
        private String url;
        private String text;
        private JsonElement passportCheckBean;

        public int getUpdate() {
            return update;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public JsonElement getPassportCheckBean() {
            return passportCheckBean;
        }
    }
}
