/*
 * Runs runtime permission requests for one Activity and routes each system result back to the
 * callback that asked. getInstance keeps one manager per Activity. requestPermissions asks the
 * system only for permissions not yet granted, and stores the callback under a fresh request code.
 * The Activity must forward onRequestPermissionsResult, which looks the code up, removes it, and
 * calls onGranted or onDenied once.
 */
package com.ralvitia.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 运行时权限：只向系统申请还没有授予的权限，结果交给 PermissionCallBack。
 * 页面（BaseSLActivity）把 onRequestPermissionsResult 交给这里。
 */
public class FTPermissionManager {
    /**
     * Weak keys let an Activity and its manager be collected once nothing else holds the Activity.
     */
    private static final Map<Activity, FTPermissionManager> MANAGERS = new WeakHashMap<>();
    private static final int REQUEST_CODE_BASE = 0x3F00;

    private final Activity activity;
    private final SparseArray<Request> requests = new SparseArray<>();
    /**
     * Codes start at REQUEST_CODE_BASE and grow by one per system request on this manager, so the
     * pending requests of one Activity get distinct codes.
     */
    private int nextRequestCode = REQUEST_CODE_BASE;

    private static class Request {
        final PermissionCallBack callBack;
        final String[] permissions;

        Request(PermissionCallBack callBack, String[] permissions) {
            this.callBack = callBack;
            this.permissions = permissions;
        }
    }

    private FTPermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FTPermissionManager getInstance(Activity activity) {
        FTPermissionManager manager = MANAGERS.get(activity);
        if (manager == null) {
            manager = new FTPermissionManager(activity);
            MANAGERS.put(activity, manager);
        }
        return manager;
    }

    public void requestPermissions(PermissionCallBack callBack, String... permissions) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        // When everything is already granted, the callback runs at once with the full list, and no
        // system request or code is used.
        if (notGranted.isEmpty()) {
            callBack.onGranted(Arrays.asList(permissions));
            return;
        }
        int requestCode = nextRequestCode++;
        // The stored request keeps every requested permission, not only the missing ones, so
        // onGranted later receives the full list.
        requests.put(requestCode, new Request(callBack, permissions));
        ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request = requests.get(requestCode);
        if (request == null) return;
        // The entry is removed before the callback, so a repeated result for the same code is
        // ignored; unknown codes return above.
        requests.remove(requestCode);
        List<String> denied = new ArrayList<>();
        // 请求被中断或取消时系统返回空数组: 所申请的权限都算拒绝
        if (permissions.length == 0) {
            // Example: asking for A (already granted) and B, then getting an empty result, reports
            // both A and B as denied.
            denied.addAll(Arrays.asList(request.permissions));
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied: permissions [A, B] with grantResults
            // [GRANTED] gives denied [B].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            request.callBack.onGranted(Arrays.asList(request.permissions));
        } else {
            request.callBack.onDenied(denied);
        }
    }
}
