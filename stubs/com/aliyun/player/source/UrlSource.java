package com.aliyun.player.source;

/**
 * Stand-in for the Aliyun player SDK's UrlSource (com.aliyun.sdk.android:AliyunPlayer, not on
 * Maven Central): a url to play and its title.
 */
public class UrlSource {
    private String uri;
    private String title;

    public UrlSource() {
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
