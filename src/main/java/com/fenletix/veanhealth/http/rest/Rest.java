/*
 * Defines the request contract that the API classes call. One method sends a request with optional
 * headers and a body. Two others turn maps or JSON objects into body strings.
 */
package com.fenletix.veanhealth.http.rest;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * * 网络请求框架，接口定义；
 */
public interface Rest {
    enum TokenType{
        APPLY,AUTH,NONE
    }
    //rest请求方式，四个方式；
    enum REST_METHOD{
        GET,POST,PUT,DELETE
    }
    void baseRequest(REST_METHOD method, String url, Map<String, String> headersMap, String body, RestReponse respone);
    String getJsonStr(Map<String,Object> map);
    String getJsonStr(JSONObject json);

    }
