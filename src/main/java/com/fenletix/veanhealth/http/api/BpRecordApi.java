/*
 * Sends blood-pressure records to the server and fetches a user's records page by page. Both
 * methods build their URL through URLContest and send through the inherited rest. Each receives
 * the unwrapped data on the main thread.
 */
package com.fenletix.veanhealth.http.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenletix.veanhealth.bean.bp.BpRecord;
import com.fenletix.veanhealth.http.rest.Rest;
import com.fenletix.veanhealth.http.rest.RestReponse;

import java.util.List;

/**
 * *血压数据接口；
 */
public class BpRecordApi extends BaseApi{
    public BpRecordApi(Context context) {
        super(context);
    }

    //创建一个血压测量数据；
    public void creat(BpRecord record, APILister.Success success) {
        String url = URLContest.bpRecordCreate();
        Gson g = new Gson();
        // The whole BpRecord is serialized with Gson and sent as the POST body.
        String json = g.toJson(record);
        rest.baseRequest(Rest.REST_METHOD.POST, url,null, json, new RestReponse(){
            @Override
            public void success(String json) {
                // The reply data is ignored; the callback receives null and only signals that the
                // create succeeded.
                success.success(null);
            }

            @Override
            public void fail() {
            }
        });
    }
    //获取用户的血压测量数据；
    public void getBuUserId(String userId, Long startTime, Long endTime, int index, int size, final APILister.Success<List<BpRecord>> success) {
        // A null startTime or endTime leaves that filter out of the query, while index and size
        // always appear.
        String url = URLContest.bpRecordsByUser(userId ,startTime ,endTime ,index ,size);
        rest.baseRequest(Rest.REST_METHOD.GET, url,null,null, new RestReponse(){
            @Override
            public void success(String json) {
                Gson g = new Gson();
                // A TypeToken is needed so Gson builds a List of BpRecord rather than a list of
                // generic maps.
                List<BpRecord>  r = g.fromJson(json, new TypeToken<List<BpRecord>>(){}.getType());
                success.success(r);
            }

            @Override
            public void fail() {
            }
        });
    }
}
