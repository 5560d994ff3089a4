/*
 * Reads the installed versionCode of this app itself from the package manager.
 */
package com.fenletix.veanhealth.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** 已安装的 versionCode，读不到时为 0 */
    public static int packageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
