/*
 * Opens a local file in another app by turning it into a content URI through the FileProvider
 * registered under AUTHORITY and granting the receiving app read access.
 */
package com.fenletix.veanhealth.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 起不能把 file:// 交给别的应用，文件经 FileProvider 给出 content:// 地址。
 * 可共享的目录见 res/xml/file_paths.xml。
 */
public class CompatSdk24FileUtils {

    /**
     * Must equal the authority of the app's declared FileProvider; ImgUtil uses it as well.
     */
    public static final String AUTHORITY = "com.fenletix.veanhealth.fileprovider";

    /** 用能打开 mimeType 的应用打开 file（更新时为安装包） */
    public static void startActionFile(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), mimeType);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
