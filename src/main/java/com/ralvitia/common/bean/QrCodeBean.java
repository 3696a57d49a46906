/*
 * Holds the four fields of a QR code's JSON content, with plain getters and setters and no checks;
 * unset flags stay false and url stays null.
 */
package com.ralvitia.common.bean;

/**
 * 二维码内容 (JSON): must 需要登录, ptz 本应用的二维码, at 附带token, url 要打开的地址
 */
public class QrCodeBean {
    private boolean must;
    private boolean ptz;
    private boolean at;
    private String url;

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isPtz() {
        return ptz;
    }

    public void setPtz(boolean ptz) {
        this.ptz = ptz;
    }

    public boolean isAt() {
        return at;
    }

    public void setAt(boolean at) {
        this.at = at;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
