/*
 * Declares the callback shapes that the API classes use to hand parsed results or failures back to
 * callers.
 */
package com.fenletix.veanhealth.http.api;

import com.fenletix.veanhealth.http.RestResult;

public class APILister {
    /**
     * *请求成功的回调;
     */
    public interface Success<T> {
        void success(T success);
    }

    public interface Fail {
        void fail(RestResult r);
    }
}
