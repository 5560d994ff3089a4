// Stand-in for com.umeng.socialize.utils.ShareBoardlistener of the Umeng Share SDK
// (social share service).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * 分享面板上的平台被点击
 */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
