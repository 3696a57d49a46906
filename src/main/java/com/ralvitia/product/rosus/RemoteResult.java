package com.ralvitia.product.rosus;

/**
 * 上传接口的返回(Gson解析): success, data(文件地址), message
 */
public class RemoteResult {
    private Boolean success;
    private Object data;
    private String message;

    public Boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
