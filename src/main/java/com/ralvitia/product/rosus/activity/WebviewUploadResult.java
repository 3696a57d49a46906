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
    private int filesCount;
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

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
