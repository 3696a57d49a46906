/*
 * Data for one button in the tools dialog. WebViewDialogAdapter shows res when it is not 0, and
 * otherwise loads imagePath.
 */
package com.ralvitia.common.web;

/**
 * 工具弹框里的一个按钮：code 点击后交回，name 显示的文字，
 * 图标为网络图片 imagePath 或本地资源 res
 */
public class WebShareBean {
    private String code;
    private String name;
    private String imagePath;
    /**
     * 0 means there is no local resource.
     */
    private int res;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
