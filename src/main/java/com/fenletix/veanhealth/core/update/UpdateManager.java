/*
 * Offers an app update in a dialog and, once the user accepts, hands the download to a background
 * service. update() stores the download URL and shows the dialog, and its accept button calls
 * permissionStorage(). That method asks for write-storage permission if needed, then calls
 * startUpdate(). startUpdate() checks that external storage is mounted, starts
 * SoftwareUpdateService with the URL, and opens SoftwareUpdateActivity. getSoftwareDownloadPath()
 * gives the folder meant for the downloaded package.
 */
package com.fenletix.veanhealth.core.update;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.fenletix.veanhealth.bean.AppVersion;
import com.fenletix.veanhealth.deviceUtils.interFace.IPermissionsListener;
import com.fenletix.veanhealth.deviceUtils.utils.ZPermissionUtil;
import com.fenletix.veanhealth.ui.dialog.UpdateAppDialog;
import com.fenletix.veanhealth.update.SoftwareUpdateActivity;
import com.fenletix.veanhealth.update.SoftwareUpdateService;

import java.io.File;

public class UpdateManager {

    /**
     * Intent extra key under which startUpdate passes the download URL, so the service must read
     * the URL back with this same key.
     */
    public static final String VERSIONURL_STRING_KEY = "versionurl_string_key";
    private static final String SD_FILE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    private static final String SOFRWARE_DOWNLOAD_PATH = SD_FILE_PATH
            + File.separator + "veancache" + File.separator + "apk";
    private Activity mActivity;
    /**
     * Set only by update(); startUpdate sends whatever it holds, so reaching startUpdate without
     * update() having run sends null.
     */
    String mDownUrl;

    public UpdateManager(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Builds a new manager on every call instead of reusing one, so the URL stored by update()
     * lives only in the returned object.
     */
    public static UpdateManager getInstance(Activity activity) {
        return new UpdateManager(activity);
    }


    /**
     * Nothing downloads until the user presses the dialog's accept button; appVersion.des fills
     * the dialog's list of changes.
     */
    public void update(AppVersion appVersion) {
        mDownUrl = appVersion.appUrl;
        new UpdateAppDialog.Builder(mActivity)
                .setOptimizeItem(appVersion.des)
                .setOnClickListener(new UpdateAppDialog.onClickListener() {
                    @Override
                    public void onImmediately() {
                        permissionStorage();
                    }
                }).create().show();
    }

    /**
     * 存储 权限申请及回调监听
     */
    public void permissionStorage() {
        // If the permission is already held, startUpdate runs at once; otherwise it runs only from
        // the grant callback, and a refusal ends the flow without a download.
        if (!ZPermissionUtil.getInstance().isPermissions(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ZPermissionUtil.getInstance().requestPermissions(mActivity,
                    new IPermissionsListener() {
                        @Override
                        public void onPermissionsSuccess() {
                            // 获取 权限成功后的回调
                            startUpdate();
                        }

                        @Override
                        public void onPermissionsFail() {
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // 获取 权限成功后的回调
            startUpdate();
        }
    }

    void startUpdate() {
        // Stops with a long toast when external storage is not mounted, because the download path
        // lies on external storage.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mActivity, "SDCard不存在或者写保护", Toast.LENGTH_LONG).show();
            return;
        } else {
            //启动服务
            Intent startIntent = new Intent(mActivity, SoftwareUpdateService.class);
            // The service is started first and gets the URL, and the activity opened next gets no
            // extras.
            startIntent.putExtra(VERSIONURL_STRING_KEY, mDownUrl);
            mActivity.startService(startIntent);
            Intent intent = new Intent(mActivity,
                    SoftwareUpdateActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Builds the same external-storage/veancache/apk path as the static fields and creates any
     * missing folders before returning it, so callers can write into it directly.
     */
    public static String getSoftwareDownloadPath() {
        String SD_FILE_PATH = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String SOFRWARE_DOWNLOAD_PATH = SD_FILE_PATH + File.separator
                + "veancache" + File.separator + "apk";

        File file = new File(SOFRWARE_DOWNLOAD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
