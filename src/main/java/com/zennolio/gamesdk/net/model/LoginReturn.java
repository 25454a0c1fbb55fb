package com.zennolio.gamesdk.net.model;

/**
 * The signed-in account, as the SDK server's login answers it.
 */
public class LoginReturn {
    private String uid;
    private String uname;
    private String sessionid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getToken() {
        return token;
    }
}
