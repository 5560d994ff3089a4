/*
 * Returns the full endpoint URL for each server call as a plain string. The list endpoints add
 * index and size as query parameters and append time bounds only when they are given. Path values
 * are concatenated without encoding.
 */
package com.fenletix.veanhealth.http.api;

/**
 * Builds every endpoint URL from pathRoot. Changing pathRoot retargets all requests at once;
 * pathRootProd and pathRootDev are not read by any method here.
 */
public class URLContest {
    //这里建议是配置成三个（因为方便根据不同环境自动切换）： pro=生成环境，test=测试环境，dev＝开发环境；
    private static final String pathRoot = System.getProperty("veanhealth.api.root", "https://api.health-app.example");                //根路径；生产环境；
    private static final String pathRootProd = "https://api.health-app.example";            //根路径；生产环境；
    private static final String pathRootDev = "http://203.0.113.10:6005";                  //根路径；开发环境；

    //#region 用户相关 调用 接口
    public static String test() {
        // UserApi.test calls this endpoint with a GET.
        return pathRoot + "/api/test";
    }
    public static String smsRegisterCode() {
        return pathRoot + "/api/sms/send/register_code";
    }
    public static String registerByPwd() {
        return pathRoot + "/api/user/register/pwd";
    }
    public static String loginByPwd() {
        return pathRoot + "/api/user/login/pwd";
    }
    public static String setPhone() {
        return pathRoot + "/api/user/update/phone";
    }
    public static String setPwd() {
        return pathRoot + "/api/user/update/pwd";
    }
    public static String validateCode() {
        return pathRoot + "/api/user/validate/code";
    }
    public static String updateUser() {
        return pathRoot + "/api/user/update";
    }
    //#endregion

    //#region 心电数据相关接口

    //获取用户的心电数据；
    public static String ecgRecordsByUser(String userId,Long startTime,Long endTime,int index,int size) {
        // Example: userId u1, index 0, size 20, startTime null and endTime 500 give pathRoot +
        // /api/ecg/record/list/u1?index=0&size=20&endTime=500.
        String url = pathRoot + "/api/ecg/record/list/" + userId + "?index=" + index + "&size=" + size;
        // Each bound is appended with & because the query string already starts with index.
        if (startTime != null) url += "&startTime=" + startTime;
        if (endTime != null) url += "&endTime=" + endTime;
        return url;
    }
    //获取具体的心电数据；
    public static String ecgRecordInfo(String id) {
        return pathRoot + "/api/ecg/record/info/" + id;
    }
    //创建心电数据；
    public static String ecgRecordCreate() {
        return pathRoot + "/api/ecg/record/creat";
    }
    //#endregion

    //#region 血压数据相关接口

    //获取用户的血压数据；
    public static String bpRecordsByUser(String userId,Long startTime,Long endTime,int index,int size) {
        // This uses the same query layout as the ECG list and differs only in the path segment, so
        // keep the two in step when changing query parameters.
        String url = pathRoot + "/api/bp/record/list/" + userId + "?index=" + index + "&size=" + size;
        if (startTime != null) url += "&startTime=" + startTime;
        if (endTime != null) url += "&endTime=" + endTime;
        return url;
    }
    //创建血压数据
    public static String bpRecordCreate() {
        // This path is used by BpRecordApi.creat.
        return pathRoot + "/api/bp/record/creat";
    }
    //#endregion

    //#region 版本更新相关接口

    public static String getLasteVersion() {
        // AppVersionApi posts the app type and platform to this endpoint.
        return pathRoot + "/api/version/app/latest";
    }
    //#endregion
}
