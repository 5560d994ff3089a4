// Stand-in for com.yanzhenjie.permission.AndPermission (AndPermission 1.0.x API), written from this
// app's callers: checks and requests runtime permissions through the Android framework.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    /** 所有权限都已授予时返回 true */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 把 Activity.onRequestPermissionsResult 收到的结果交给 listener：全部授予时 onSucceed，否则 onFailed */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        // 空结果是取消（已有请求未答复时的再次请求），由那个请求稍后给出结果
        if (permissions.length == 0) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** 结果由 Activity.onRequestPermissionsResult 收到 */
    public static class Request {
        private final Activity activity;
        private String[] permissions;
        private int requestCode;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void send() {
            // This stub always asks the system for every listed permission, with no Android
            // version check; AndPermission asks only for those not yet granted, and reports
            // success without asking when none remain or before Android 6.0.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
