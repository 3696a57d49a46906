/*
 * Gson fills these private fields directly from the page's JSON, so the field names must match the
 * JSON keys, and the class only exposes getters. Any key the JSON leaves out keeps the field's
 * default: 0 for numbers and null for strings.
 */
package com.ralvitia.product.rosus.activity;

/**
 * 网页上传参数(网页传入的json, Gson解析)
 */
public class WebviewUploadBean {
    /**
     * 网页自定义内容, 原样带回
     */
    private String custom;
    /**
     * 上传地址
     */
    private String uploadUrl;
    /**
     * 最多选择的文件数
     */
    private int maxFiles;
    /**
     * 文件类型: 1 图片, 2 音频, 其他 全部
     */
    private int format;
    /**
     * 单个文件最大字节数
     */
    private long maxLength;
    /**
     * 上传凭证
     */
    private String token;

    public String getCustom() {
        return custom;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getMaxFiles() {
        return maxFiles;
    }

    public int getFormat() {
        return format;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public String getToken() {
        return token;
    }
}
