package com.zennolio.gamesdk;

/**
 * Listeners that SDK screens hand their results to.
 */
public interface XxListeners {

    interface OnSureDownLoadListener {
        void onSureDownLoadListener();
    }
}
