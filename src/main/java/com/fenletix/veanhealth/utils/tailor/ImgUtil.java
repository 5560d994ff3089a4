/*
 * Holds one Activity in a static field that every method uses, so setContext must run before any
 * other call. Both the capture flow and the pick flow return to that activity's onActivityResult,
 * and their result methods load the image into the head_img_por view of the same activity.
 */
package com.fenletix.veanhealth.utils.tailor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.utils.CompatSdk24FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 头像拍照：takePhoto 打开相机（请求码 1），照片存在应用自己的图片目录；
 * 页面在 onActivityResult 里调用 takePhotoResult，把照片显示为头像。
 * 相册：choosePhoto 打开系统图片选择（请求码 2），choosePhotoResult 把选中的图片显示为头像。
 */
public class ImgUtil {

    private static Activity activity;

    public static void setContext(Activity context) {
        activity = context;
    }

    /**
     * Gives the same path on every call, so each capture overwrites the previous one and
     * takePhotoResult reads back what takePhoto had the camera write.
     */
    private static File photoFile() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "head_portrait.jpg");
    }

    public static void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a content URI from the shared FileProvider, together with write
        // permission to it, and writes the full image there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, CompatSdk24FileUtils.AUTHORITY, photoFile()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
    }

    public static void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 2);
    }

    public static void choosePhotoResult(Intent data) {
        ImageView headImg = (ImageView) activity.findViewById(R.id.head_img_por);
        try {
            // data.getData() is the URI of the picked item; if its stream cannot be opened, the
            // trace is printed and the image stays as it was.
            headImg.setImageBitmap(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(data.getData())));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void takePhotoResult() {
        ImageView headImg = (ImageView) activity.findViewById(R.id.head_img_por);
        // Decodes the file that the camera wrote to photoFile.
        headImg.setImageBitmap(BitmapFactory.decodeFile(photoFile().getPath()));
    }
}
