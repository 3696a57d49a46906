/*
 * Holds one upload progress or result report, which Gson serializes before it is passed to the
 * page. The class has only setters because Gson reads the private fields directly, and the field
 * names become the JSON keys. Fields that are never set keep their Java defaults.
 */
package com.ralvitia.product.rosus.activity;

/**
 * 上传进度/结果, Gson序列化后传给网页的 startUpload / finishUpload
 */
public class WebviewUploadResult {
    /**
     * 当前文件序号
     */
    private int currentIndex;
    /**
     * 当前文件名
     */
    private String current;
    /**
     * 全部文件名
     */
    private String[] files;
    /**
     * Total number of chosen files, set separately from the files array.
     */
    private int filesCount;
    /**
     * The page's own custom value, echoed back unchanged so the page can match the report to its
     * request.
     */
    private String custom;
    private boolean success;
    private String message;
    /**
     * true: 没有选择文件(取消)
     */
    private boolean type;
    /**
     * 服务器返回的文件地址
     */
    private String sourcePath;

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
