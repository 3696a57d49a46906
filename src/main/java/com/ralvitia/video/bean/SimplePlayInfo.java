/*
 * Write-only holder for one playback url and its definition label, filled through two setters.
 */
package com.ralvitia.video.bean;

/**
 * 一种清晰度的播放地址
 */
public class SimplePlayInfo {
    private String playURL;
    private String definition;

    public void setPlayURL(String playURL) {
        this.playURL = playURL;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
