/*
 * Collects form fields in a public map; put overwrites an earlier value for the same key.
 */
package com.ralvitia.common.net;

import java.util.HashMap;

/**
 * 请求参数, sent as form fields
 */
public class RequestParams {
    public HashMap<String, String> paramsMap = new HashMap<>();

    public void put(String key, String value) {
        paramsMap.put(key, value);
    }
}
