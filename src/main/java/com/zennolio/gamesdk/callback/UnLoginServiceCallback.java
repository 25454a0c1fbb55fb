package com.zennolio.gamesdk.callback;

/**
 * The SDK server's answer to a logout.
 */
public interface UnLoginServiceCallback {
    void onNext();

    void onError(int errorCode, String message);
}
