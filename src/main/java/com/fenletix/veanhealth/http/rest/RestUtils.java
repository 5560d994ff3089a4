/*
 * Sends HTTP requests with OkHttp and turns the server's JSON envelope into success or fail calls.
 * baseRequest builds and enqueues the request, and the reply body is read on OkHttp's thread.
 * resultDo then runs on the main thread: it unwraps the data of replies with code 2000 and sends
 * everything else to fail. Transport failures go to onErrorEvent instead, which hides the loading
 * dialog and shows a network toast without calling the RestReponse.
 */
package com.fenletix.veanhealth.http.rest;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenletix.veanhealth.http.RestResult;
import com.fenletix.veanhealth.http.api.BaseApi;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestUtils implements Rest {
    RestUtilsResponse restUtilsResponse;
    Context mContext;

    public RestUtils(Context context) {
        mContext = context;
    }

    @Override
    public void baseRequest(REST_METHOD method, String url, Map<String, String> headersMap, String body, RestReponse restResponse) {
        Log.d("rest",url);
        // A null url drops the request silently, and no callback runs.
        if (url == null)
            return;
        // A new client is built for each request, so no connection pool or settings are shared
        // between calls.
        OkHttpClient client = new OkHttpClient();
        Request.Builder rb = new Request.Builder();
        rb.url(url);
        //带头部内容，可能有Token信息，APPID等信息；
        //Key与Value分别 头个和第二个，如果空，则不显示；
        if (headersMap != null)
            for (String key : headersMap.keySet()) {
                // Headers whose value is null are skipped rather than sent empty.
                if (headersMap.get(key) != null)
                    rb.addHeader(key, headersMap.get(key));
            }
        RequestBody requestBody = null;
        if (body != null) { //如果发送的主体不空，则添加到请求中；
            requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), body);
        }
        //添加请求方法；GET 为默认方法，无需设置；
        if(method==REST_METHOD.GET){

        }
        else if (method == REST_METHOD.POST) {
            rb.post(requestBody);
        } else if (method == REST_METHOD.DELETE) {
            // DELETE is sent without a body even when one is given.
            rb.delete();
        } else if (method == REST_METHOD.PUT) {
            rb.put(requestBody);
        }
        Request request = rb.build();
        client.newCall(request).enqueue(new Callback() {
            // The handler is created along with the callback object and bound to the context's
            // main looper, so later posts land on the UI thread.
            Handler mainHandler = new Handler(mContext.getMainLooper());

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("e", String.valueOf(e.getMessage()));
              // The caller's RestReponse is not told of this failure; only the shared error
              // handling runs.
              onErrorEvent(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求的结果是一个字符串；
                final String res = response.body().string();
                // res is read on the OkHttp thread and handed to the main thread as a final
                // capture. Any HTTP status reaches resultDo, which judges only the body.
                Log.d("rest",res);
                //当前是需要处理结果的，可以先去统一处理，然后再返回给回调函数；进一步处理；
                //异步回调放在主线程里处理；
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultDo(res, restResponse);
                    }
                });
            }
        });
    }

    //参数的获取方法；
    @Override
    public String getJsonStr(Map<String, Object> map) {
        String paramStr = null;
        if (map != null) {
            // fastjson writes the map as a JSON object; a null map yields a null body, which POST
            // then passes to rb.post.
            JSONObject json = new JSONObject(map);
            paramStr = json.toJSONString();
        }
        return paramStr;
    }

    @Override
    public String getJsonStr(JSONObject json) {
        String paramStr = null;
        if (json != null) {
            paramStr = json.toJSONString();
        }
        return paramStr;
    }
    //对一个返回结果进一步处理；
    public void resultDo(String res, RestReponse restResponse) {
        Gson g = new Gson();
        // Expects a JSON object; anything else (an HTML error page, an empty body) routes to fail.
        // A status field marks an error envelope, and every status routes to fail.
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(res);
        } catch (JSONException e) {
            jsonObject = null;
        }
        if (jsonObject == null) {
            restResponse.fail();
            return;
        }
        // getInteger returns null when status is absent, and that is how a normal envelope is told
        // apart from an error envelope.
        Integer status = jsonObject.getInteger("status");
        String error = jsonObject.getString("error");
        // There are three outcomes. A status field leads to fail. No status and no error leads to
        // the code check below. An error without a status reaches neither callback.
        if (status != null) {
            if (status == 401) { //用户需要重新认证；
                restResponse.fail();
            } else if (status == 504) { //网络超时；
                restResponse.fail();
            } else {
                restResponse.fail();
            }
        } else if (error == null) {
            //success(statusCodeValue=200, body={"code":"2000","data":{"Token":"payload.signature"}})
            RestResult result = g.fromJson(res, RestResult.class);
            // Only data is re-serialized, so callers never see code or clientMsg. Example: code
            // 2000 with data {id:7} calls success with {"id":7}. Code 4001 with clientMsg set
            // shows that message as a toast, then calls fail.
            if("2000".equals(result.code)){
                //请求正常返回；
                restResponse.success(g.toJson(result.data));
            }else{
                if(result.clientMsg!=null){
                    Toast.makeText(mContext,result.clientMsg,Toast.LENGTH_LONG).show();
                }
                restResponse.fail();
            }
        }
    }

    public void onErrorEvent(final VolleyError error) {
        //实际请求发生出错，统一处理；
        //进行一次统一的出错处理；
        //无论出错与否，首先能解决的就是隐藏等待框；
        BaseApi.onErrorEvent();
        // onFailure runs on an OkHttp thread, so the toast is posted to the main looper. The hide
        // call above runs on that same OkHttp thread.
        Handler mainHandler = new Handler(mContext.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "请求错误，请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }
    //请求结果的回调接口；
    public   interface RestUtilsResponse {
        void onSuccess(String message, String extra);
        void onFail(String error);
        void onError(String error);
    }
}
