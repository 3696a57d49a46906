package com.ralvitia.common.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface PermissionCallBack {

    /**
     * 申请的权限全部已授予
     */
    void onGranted(List<String> granted);

    /**
     * 有权限被拒绝
     */
    void onDenied(List<String> denied);
}
