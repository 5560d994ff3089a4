// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng Share SDK (social share service).
package com.umeng.socialize.bean;

/**
 * 分享平台
 */
public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here; the real enum lists many platforms.
     */
    WEIXIN
}
