/*
 * Covers account calls: checking an SMS code, password registration and login, changing the
 * password or phone, updating profile fields, and a test call. Each method builds a body with
 * getJsonStr and sends it through the inherited rest. The unwrapped data JSON arrives on the main
 * thread after RestUtils has checked the code. Only register and loginByPwd parse that data into a
 * User. Test calls nothing, and the rest pass null, so their callback only marks success.
 */
package com.fenletix.veanhealth.http.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.http.rest.Rest;
import com.fenletix.veanhealth.http.rest.RestReponse;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi {

    public UserApi(Context context) {
        super(context);
    }
    public void validateCode(String phone, String code,final APILister.Success success) {
        String url = URLContest.validateCode();
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        // The server judges the code. A rejected code reaches fail() in RestUtils, which shows
        // clientMsg as a toast when it is set, and no callback runs here.
        rest.baseRequest(Rest.REST_METHOD.POST, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                success.success(null);
            }
            @Override
            public void fail() {
            }
        });
    }
    //用户使用密码注册；
    public void register(String phone,String code,String pwd,final APILister.Success<User> success) {
        String url = URLContest.registerByPwd();
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        map.put("pwd",pwd);
        rest.baseRequest(Rest.REST_METHOD.POST, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                Gson g = new Gson();
                // The data object from the reply is mapped onto User by field name.
                User r = g.fromJson(json, User.class);
                success.success(r);
            }
            @Override
            public void fail() {
            }
        });
    }

    //设置密码；
    public void setPwd(String phone,String code,String pwd,final APILister.Success<User> success) {
        String url = URLContest.setPwd();
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        map.put("pwd",pwd);
        rest.baseRequest(Rest.REST_METHOD.POST, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                // Although the callback is typed as Success<User>, it always receives null.
                success.success(null);
            }
            @Override
            public void fail() {
            }
        });
    }

    //设置电话；
    public void setPhone(String userId,String phone,String code,final APILister.Success<User> success) {
        String url = URLContest.setPhone();
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        // userId goes in the body, not the URL, unlike the record list endpoints.
        map.put("userId",userId);
        rest.baseRequest(Rest.REST_METHOD.POST, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                success.success(null);
            }
            @Override
            public void fail() {
            }
        });
    }

    //更新用户的信息；
    public void updateUser(Map<String,Object> map, final APILister.Success success) {
        String url = URLContest.updateUser();
        // The caller's map is sent as the body unchanged, so its keys must match the server's
        // field names.
        rest.baseRequest(Rest.REST_METHOD.POST, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                success.success(null);
            }
            @Override
            public void fail() {
            }
        });
    }

    public void loginByPwd(String phone, String pwd,final APILister.Success<User> success) {
        String url = URLContest.loginByPwd();
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("pwd",pwd);
        rest.baseRequest(Rest.REST_METHOD.POST, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                // The whole unwrapped reply is printed to standard output before parsing.
                System.out.println("登陆成功o="+json);
                Gson g = new Gson();
                User r = g.fromJson(json, User.class);
                success.success(r);
            }
            @Override
            public void fail() {
            }
        });
    }

    //测试接口；
    public void test(String phone, String pwd,final APILister.Success<User> success) {
        String url = URLContest.test();
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("pwd",pwd);
        Log.d("rest","开始申请");
        // This only logs the reply; the success callback is never invoked.
        rest.baseRequest(Rest.REST_METHOD.GET, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                Log.d("rest",json);
            }
            @Override
            public void fail() {
            }
        });
    }
}
