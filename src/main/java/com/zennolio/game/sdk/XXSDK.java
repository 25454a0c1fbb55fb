/*
 * Holds the process-wide SDK state that the game reads: a single instance with the current user
 * and one result listener. XxAPI sets the user on login and clears it on logout, then reports
 * through onResult. onResult reaches the listener only if one has been set.
 */
package com.zennolio.game.sdk;

import com.zennolio.gamesdk.net.model.LoginReturn;

/**
 * The SDK's front to the game: the signed-in user, and the results (login, logout, pay) handed
 * to the game's listener.
 */
public class XXSDK {
    private static final XXSDK instance = new XXSDK();
    /**
     * Only one listener is kept; setting another one replaces it.
     */
    private SDKListener listener;
    private User user;

    public interface SDKListener {
        void onResult(int code, String msg);
    }

    public static XXSDK getInstance() {
        return instance;
    }

    public void setSDKListener(SDKListener listener) {
        this.listener = listener;
    }

    public User getUser() {
        return user;
    }

    /**
     * Null signs the user out.
     */
    public void setUser(LoginReturn loginReturn) {
        user = loginReturn == null ? null : new User(loginReturn);
    }

    public void onResult(int code, String msg) {
        // Results reported before a listener is set are dropped, not queued.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public static class User {
        private final String userID;
        private final String username;
        private final String token;

        User(LoginReturn loginReturn) {
            userID = loginReturn.getUid();
            username = loginReturn.getUname();
            token = loginReturn.getToken();
        }

        public String getUserID() {
            return userID;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }
    }
}
