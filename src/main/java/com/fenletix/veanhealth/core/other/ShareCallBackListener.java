/*
 * Share listener that shows a short toast with the outcome: success, failure or cancel. It uses
 * the activity given at construction, and the start event shows nothing.
 */
package com.fenletix.veanhealth.core.other;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享回调，用Toast告诉用户分享的结果
 */
public class ShareCallBackListener implements UMShareListener {

    private Activity mActivity;

    public ShareCallBackListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // A cancelled share gets its own message, separate from failure.
        Toast.makeText(mActivity, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
