package com.ralvitia.video.tp;

/**
 * Stand-in for the screen-casting (投屏) manager and the TV it talks to through its casting SDK,
 * neither of which can be had here. It keeps what the app sends it: the url to cast, live or
 * on-demand, whether a connection was asked for, and the TV's volume (0..100).
 */
public class TpManager {
    private static TpManager instance;

    private String currentUrl;
    private boolean liveVideo;
    private boolean connected;
    private int volume = 50;

    public static synchronized TpManager getInstance() {
        if (instance == null) {
            instance = new TpManager();
        }
        return instance;
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    public void setLiveVideo(boolean liveVideo) {
        this.liveVideo = liveVideo;
    }

    /** Connects to the TV and hands it the current url. */
    public void handConnectMessage() {
        connected = currentUrl != null;
    }

    public void addVolume() {
        volume = Math.min(100, volume + 10);
    }

    public void subVolume() {
        volume = Math.max(0, volume - 10);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isLiveVideo() {
        return liveVideo;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getVolume() {
        return volume;
    }
}
