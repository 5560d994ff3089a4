/*
 * Checks and requests Android runtime permissions and reports the outcome to an
 * IPermissionsListener. requestPermissions first asks isPermissions; when every permission is
 * already granted the listener succeeds at once and nothing is attached. Otherwise a
 * PermissionFragment is given the listener and the permission array and added under the tag
 * ZPermissionUtil. Its onCreate issues the request, and its result callback detaches it and then
 * calls one of the two listener methods.
 */
package com.fenletix.veanhealth.deviceUtils.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenletix.veanhealth.deviceUtils.interFace.IPermissionsListener;

/**
 * 运行时权限。调用方不转发 onRequestPermissionsResult，所以申请由一个不显示的 Fragment 发出，
 * 结果也由它收到并交给 listener。
 */
public class ZPermissionUtil {

    private static ZPermissionUtil instance;

    /**
     * Creates the instance on the first call; it has no fields, so every call behaves the same.
     */
    public static ZPermissionUtil getInstance() {
        if (instance == null) {
            instance = new ZPermissionUtil();
        }
        return instance;
    }

    /**
     * Returns false at the first permission not granted; an empty list returns true.
     */
    public boolean isPermissions(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, IPermissionsListener listener, String... permissions) {
        if (isPermissions(activity, permissions)) {
            listener.onPermissionsSuccess();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the added fragment's onCreate then starts the request.
        activity.getFragmentManager().beginTransaction().add(fragment, "ZPermissionUtil").commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        IPermissionsListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 旋转屏幕时保留，listener 不丢，也不重复申请
            setRetainInstance(true);
            // Request code 1 is not checked when the result comes back.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself before reporting, so a finished request leaves nothing
            // attached to the activity.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // 申请被打断时 grantResults 为空，算失败
            boolean granted = grantResults.length > 0;
            // Each result is ANDed in, so results {GRANTED, DENIED} end as false.
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                listener.onPermissionsSuccess();
            } else {
                listener.onPermissionsFail();
            }
        }
    }
}
