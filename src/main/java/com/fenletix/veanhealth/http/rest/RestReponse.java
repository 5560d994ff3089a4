/*
 * Receives a request outcome: unwrapped data JSON on success, or a bare failure.
 */
package com.fenletix.veanhealth.http.rest;

/**
 * * 网络请求回调接口
 */
public interface RestReponse {
    void success(String json);
    void fail();

}
