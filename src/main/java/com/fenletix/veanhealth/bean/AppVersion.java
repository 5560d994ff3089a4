package com.fenletix.veanhealth.bean;

/**
 * 服务器上最新的 App 版本。
 */
public class AppVersion {
    /**
     * versionCode defaults to 0 and the strings to null when they are not set.
     */
    public int versionCode;
    public String versionName;
    /** 安装包下载地址 */
    public String appUrl;
    /** 更新说明 */
    public String des;
}
