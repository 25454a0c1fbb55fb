package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native engine (a renderer that can't run here). It renders nothing: it
 * keeps the external interfaces that the app registers, so that a caller playing the game's part
 * can call them (callFromGame), and records what the app sends to the game.
 */
public class EgretNativeAndroid {
    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String> sentToGame = new ArrayList<>();
    private String gameUrl;
    private boolean running;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Activity activity) {
        rootFrameLayout = new FrameLayout(activity);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        running = true;
        TextView label = new TextView(rootFrameLayout.getContext());
        label.setText("Egret stand-in: " + url);
        rootFrameLayout.addView(label);
        return url != null;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(name + ":" + message);
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    /** The game's side: calls an interface that the app registered. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public boolean isRunning() {
        return running;
    }

    public List<String> getSentToGame() {
        return sentToGame;
    }
}
