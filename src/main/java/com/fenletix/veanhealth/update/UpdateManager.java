/*
 * Drives the user side of an update: it picks the foremost live activity, shows the update dialog,
 * and on confirmation ensures storage write permission. It then starts SoftwareUpdateService with
 * the package URL and opens SoftwareUpdateActivity. It also supplies the download directory that
 * the service writes to and later opens the package from.
 */
package com.fenletix.veanhealth.update;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.fenletix.veanhealth.application.MyApplication;
import com.fenletix.veanhealth.bean.AppVersion;
import com.fenletix.veanhealth.deviceUtils.interFace.IPermissionsListener;
import com.fenletix.veanhealth.deviceUtils.utils.ZPermissionUtil;
import com.fenletix.veanhealth.manager.ActivityManager;
import com.fenletix.veanhealth.update.ui.UpdateAppDialog;

import java.io.File;

public class UpdateManager {

    private Activity mActivity;
    public static final String VERSIONURL_STRING_KEY = "versionurl_string_key";
    private static final String SD_FILE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    private static final String SOFRWARE_DOWNLOAD_PATH = SD_FILE_PATH
            + File.separator + "veancache" + File.separator + "apk";
    String mDownUrl;

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static UpdateManager getInstance(Activity activity) {
        return new UpdateManager(activity);
    }

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    public void update(AppVersion version) {
        // The last activity in the list that is not finishing becomes the host for the dialog and
        // later intents; if all are finishing, the constructor's activity stays.
        for (Activity activity : ActivityManager.getInstance().getActivityList()) {
            // 回复到达时在最前面的页面
            if (!activity.isFinishing()) {
                mActivity = activity;
            }
        }
        mDownUrl = version.appUrl;
        new UpdateAppDialog.Builder(mActivity).setOptimizeItem(version.des)
                .setOnClickListener(new UpdateAppDialog.onClickListener() {
                    @Override
                    public void onImmediately() {
                        permissionStorage();
                    }
                }).create(version).show();
    }

    //权限申请
    public void permissionStorage(){
        // If the permission is missing it is requested first and the update starts only on
        // success; a denial ends the flow silently.
        if(!ZPermissionUtil.getInstance().isPermissions(
                mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ZPermissionUtil.getInstance().requestPermissions(mActivity, new IPermissionsListener() {
                @Override
                public void onPermissionsSuccess() {
                    startUpdate();
                }
                @Override
                public void onPermissionsFail() { }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            startUpdate();
        }
    }

    void startUpdate(){
        // Stops with a toast unless external storage is mounted; the URL travels to the service
        // under VERSIONURL_STRING_KEY.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mActivity, "SDCard不存在或者写保护",
                    Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(mActivity, SoftwareUpdateService.class);
        intent.putExtra(VERSIONURL_STRING_KEY, mDownUrl);
        mActivity.startService(intent);

        Intent activityIntent = new Intent(mActivity,
                SoftwareUpdateActivity.class);

        mActivity.startActivity(activityIntent);
    }

    // 获取软件下载位置（应用专属的外部目录，分区存储下可写）
    public static String getSoftwareDownloadPath() {
        // Uses the app-specific external files directory and creates the folder when missing
        // before returning its absolute path, so writer and installer agree on one location.
        String path = MyApplication.getApplication().getExternalFilesDir(null)
                .getAbsolutePath()
                + File.separator
                + "veancache"
                + File.separator
                + "apk";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
