package com.ralvitia.video.bean;

/**
 * 一种清晰度的播放地址
 */
public class SimplePlayInfo {
    private String playURL;
    private String definition;

    public String getPlayURL() {
        return playURL;
    }

    public void setPlayURL(String playURL) {
        this.playURL = playURL;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
