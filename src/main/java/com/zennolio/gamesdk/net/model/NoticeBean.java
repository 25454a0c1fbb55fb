/*
 * Adds the notice list to BaseData's ret and msg. Each DataBean holds one notice's id, title,
 * date, link and read flag. No class here has setters or constructors, so the values can only
 * arrive by reflection from the parsed answer.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * The server's notice list (get_gg), newest first; read is 1 once the user opened the notice.
 */
public class NoticeBean extends BaseData {
    /**
     * Stays null unless the answer fills it, and getData returns it as is, so callers check for
     * null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String notice_id;
        private String title;
        private String tdate;
        private String URL;
        private int read;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public String getURL() {
            return URL;
        }

        public int getRead() {
            return read;
        }
    }
}
