/*
 * Gives every API subclass a shared context and its own RestUtils, and offers a static hook that
 * hides the loading dialog after a request error.
 */
package com.fenletix.veanhealth.http.api;

import android.content.Context;

import com.fenletix.veanhealth.http.rest.Rest;
import com.fenletix.veanhealth.http.rest.RestUtils;
import com.fenletix.veanhealth.manager.LoadingManager;

public class BaseApi {
    Context context;
    Rest rest;
    public BaseApi(Context context) {
        this.context=context;
        if (rest ==null){
            rest = new RestUtils(context);
        }
    }
    //http请求出错后的统一处理操作；
    public static void onErrorEvent(){
        LoadingManager.hideLoading();
    }
}
