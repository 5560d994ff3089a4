package com.fenletix.veanhealth.update;

/**
 * 软件更新服务回调
 */
public interface ISoftwareUpdateServiceCallBack {

    /**
     * 准备UI
     */
    void preparationUI();

    /**
     * 更新下载进度UI
     */
    void updateProgressUI(int aProgress);

    /**
     * 完成更新UI
     */
    void completedUI();

}
