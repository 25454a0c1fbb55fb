package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret engine's player interface: only the callback type of the external
 * interfaces that the game's JavaScript calls.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
