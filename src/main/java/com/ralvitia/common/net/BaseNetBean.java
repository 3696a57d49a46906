/*
 * Response envelope with getters only; success is false and data is null until the fields are
 * filled in.
 */
package com.ralvitia.common.net;

/**
 * 接口返回的外层: {"success": true, "data": ...}
 */
public class BaseNetBean<T> {
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
