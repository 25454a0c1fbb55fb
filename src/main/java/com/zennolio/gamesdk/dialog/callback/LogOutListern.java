package com.zennolio.gamesdk.dialog.callback;

/**
 * Told when the account screen has logged the user out.
 */
public interface LogOutListern {
    void logOut();
}
