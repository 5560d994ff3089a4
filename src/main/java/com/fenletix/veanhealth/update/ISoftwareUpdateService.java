/*
 * Contract for a software-update service: show or hide its notification, stop the update, add or
 * remove progress callbacks, and receive an application context.
 */
package com.fenletix.veanhealth.update;

import android.content.Context;

public interface ISoftwareUpdateService {

    /**
     * 显示软件更新通知
     */
    public abstract void ShowNotification();

    /**
     * 隐藏软件更新通知(开启更新界面时调用)
     */
    public abstract void HideNoitfication();

    /**
     * 停止更新
     */
    public abstract void CancelUpdate();


    public void RegisterCallBack(ISoftwareUpdateServiceCallBack callBack);

    public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callBack);

    public void SetContext(Context appContext);

}
