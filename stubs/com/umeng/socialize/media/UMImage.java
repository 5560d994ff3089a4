// Stand-in for com.umeng.socialize.media.UMImage of the Umeng Share SDK (social share service).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 要分享的图片
 */
public class UMImage {
    private Context context;
    private byte[] bytes;

    public UMImage(Context context, byte[] bytes) {
        this.context = context;
        this.bytes = bytes;
    }
}
