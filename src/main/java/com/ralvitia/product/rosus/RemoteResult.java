package com.ralvitia.product.rosus;

import com.ralvitia.common.net.BaseNetBean;

/**
 * 上传接口的返回(Gson解析): 接口的外层 success, data(文件地址), 以及 message
 */
public class RemoteResult extends BaseNetBean<Object> {
    private String message;

    public String getMessage() {
        return message;
    }
}
