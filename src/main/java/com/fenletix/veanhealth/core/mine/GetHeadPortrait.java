/*
 * Lets the user pick a new head image from the camera or the photo album, leaving capture, picking
 * and result handling to ImgUtil. take() and choose() first check runtime permissions through
 * AndPermission and request any that are missing under a request code. onRequestPermissionsResult
 * routes the answer to permissionListener, which reruns the action on a grant or shows a tip
 * dialog on a denial. onActivityResult passes completed camera or album results to ImgUtil. A
 * full-screen PhotoView layer fades out and animates back to the thumbnail's stored position, and
 * a back press closes it first.
 */
package com.fenletix.veanhealth.core.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.base.BaseActivity;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.manager.LoadingManager;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.fenletix.veanhealth.utils.CommonUtils;
import com.fenletix.veanhealth.utils.tailor.ImgUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class GetHeadPortrait extends BaseActivity implements View.OnClickListener {

    ImageView headImgPor;
    RelativeLayout anAlbum;
    RelativeLayout takePhotos;
    PhotoView photoview;
    FrameLayout flBigPicture;

    User user;

    String localUrl;

    /**
     * Both fades get a 300 ms duration in initView.
     */
    AlphaAnimation in = new AlphaAnimation(0f, 1f);
    AlphaAnimation out = new AlphaAnimation(1f, 0f);


    @Override
    public int setLayout() {
        return R.layout.activity_get_head_portrait;
    }

    @Override
    public void initView() {
        headImgPor = (ImageView) findViewById(R.id.head_img_por);
        anAlbum = (RelativeLayout) findViewById(R.id.an_album);
        anAlbum.setOnClickListener(this);
        takePhotos = (RelativeLayout) findViewById(R.id.take_photos);
        takePhotos.setOnClickListener(this);
        photoview = (PhotoView) findViewById(R.id.photoview);
        flBigPicture = (FrameLayout) findViewById(R.id.fl_big_picture);

        // ImgUtil receives this activity here, before any click can call its photo methods.
        user = SharedUtils.getUserInfo(this);
        //初始化headimg的工具类
        ImgUtil.setContext(this);


        in.setDuration(300);
        out.setDuration(300);
        photoview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoview.enable();
        // The layer becomes GONE when the fade ends. bigPictureOut also sets GONE when the
        // PhotoView animation finishes, so either order leaves the layer hidden.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flBigPicture.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void setData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_por:
                // Records the thumbnail's on-screen info, which bigPictureOut later uses as the
                // target when animating the enlarged image back.
                info = PhotoView.getImageViewInfo(headImgPor);
                LoadingManager.showLoading2("请稍后...");
                break;
            case R.id.an_album:
                choose();
                break;
            case R.id.take_photos:
                take();
                break;
            case R.id.photoview:
                bigPictureOut();
                break;
        }
    }

    /**
     * Grants and denials arrive here under the request code given in take() (118) or choose()
     * (127). A grant reruns that same method, which now finds the permission and goes on.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 118:
                    take();
                    break;
                case 127:
                    choose();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 118:
                    CommonUtils.alertPermissionTipDialog(GetHeadPortrait.this,getString(R.string.open_camera_storage_failure));
                    break;
                case 127:
                    CommonUtils.alertPermissionTipDialog(GetHeadPortrait.this, "读取手机图片的权限被禁用,请到权限管理开启并重试");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The framework's answer is forwarded to AndPermission, which calls permissionListener with
     * the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * 拍照
     */
    void take() {
        // Below API level 23 runtime permissions are not requested, so a separate camera check
        // decides instead. When it returns true, a tip dialog shows and no photo is taken.
        if (android.os.Build.VERSION.SDK_INT < 23 && CommonUtils.checkCameraSDK23Before()) {
            CommonUtils.alertPermissionTipDialog(GetHeadPortrait.this, getString(R.string.open_camera_failure));
            return;
        }

        // Camera and storage must both be granted; if either is missing, both are requested
        // together under code 118.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ImgUtil.takePhoto();
        } else {
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .requestCode(118)
                    .send();
        }
    }

    /**
     * 选择图片
     */
    void choose() {
        // Picking an image needs only read access to storage; a missing grant is requested under
        // code 127.
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ImgUtil.choosePhoto();
        } else {
            AndPermission.with(this)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .requestCode(127)
                    .send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("wen_an_le", "requestCode=" + requestCode + "resultCode=" + resultCode);
        Log.e("wen_an_le", "-------------------------------------");
        switch (requestCode) {
            // Request code 1 is the camera result, 2 the album's; cancelled results are ignored.
            case 1://拍完照的回调
                if (Activity.RESULT_OK == resultCode) {
                    ImgUtil.takePhotoResult();
                }
                break;
            case 2://选完图片的回调
                if (Activity.RESULT_OK == resultCode) {
                    ImgUtil.choosePhotoResult(data);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    Info info;

    /**
     * Starts the fade and the PhotoView's animation back to info at the same time, using the
     * position recorded by the last thumbnail click.
     */
    private void bigPictureOut() {
        flBigPicture.startAnimation(out);
        photoview.animaTo(info, new Runnable() {
            @Override
            public void run() {
                flBigPicture.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the full-screen layer is visible, back closes it instead of leaving the screen.
        if (flBigPicture.getVisibility() == View.VISIBLE) {
            bigPictureOut();
        } else {
            super.onBackPressed();
        }
    }
}
