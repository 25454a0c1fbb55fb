package com.zennolio.gamesdk.net.model;

/**
 * One gift of the game: its code once claimed (had 1), where it ends (e_date) and how to use it.
 */
public class GiftDatas {
    private String id;
    private String name;
    private String content;
    private String code;
    private String e_date;
    private String img;
    private String usage;
    private int had;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public String getUsage() {
        return usage;
    }

    public int getHad() {
        return had;
    }
}
