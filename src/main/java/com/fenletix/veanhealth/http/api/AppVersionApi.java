/*
 * Asks the server for the newest patient Android app version and hands it back as an AppVersion.
 * The request body is a fixed two-field JSON object. The reply data is already unwrapped by
 * RestUtils.resultDo and is parsed with Gson before the caller's callback runs on the main thread.
 */
package com.fenletix.veanhealth.http.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenletix.veanhealth.bean.AppVersion;
import com.fenletix.veanhealth.http.rest.Rest;
import com.fenletix.veanhealth.http.rest.RestReponse;

import java.util.HashMap;
import java.util.Map;

public class AppVersionApi extends BaseApi {
    public AppVersionApi(Context context) {
        super(context);
    }

    public void getLaste(final APILister.Success<AppVersion> success) {
        String url = URLContest.getLasteVersion();
        Map<String,Object> map = new HashMap<>();
        map.put("appType","patient");
        map.put("platform","ANDROID");
        rest.baseRequest(Rest.REST_METHOD.POST, url, null, rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                Gson g = new Gson();
                AppVersion  r = g.fromJson(json, new TypeToken<AppVersion>(){}.getType());
                success.success(r);
            }

            @Override
            public void fail() {

            }
        });
    }
}
