/*
 * Creates ECG records, lists a user's records with optional time bounds and paging, and loads one
 * record by id. Each method builds its URL in URLContest and sends through the inherited rest.
 * Successful replies arrive on the main thread as unwrapped data JSON. The list and detail calls
 * parse that JSON with Gson.
 */
package com.fenletix.veanhealth.http.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenletix.veanhealth.bean.EcgRecord;
import com.fenletix.veanhealth.http.rest.Rest;
import com.fenletix.veanhealth.http.rest.RestReponse;

import java.util.List;

public class EcgRecordApi  extends BaseApi{

    public EcgRecordApi(Context context) {
        super(context);
    }
    //创建一个心电测量记录；
    public void creat(EcgRecord record, APILister.Success success) {
        String url = URLContest.ecgRecordCreate();
        Gson g = new Gson();
        String json = g.toJson(record);
        rest.baseRequest(Rest.REST_METHOD.POST, url,null, json, new RestReponse(){
            @Override
            public void success(String json) {
                // Null is passed because the caller reads nothing from the create reply; the call
                // only marks success.
                success.success(null);
            }
            @Override
            public void fail() {
            }
        });
    }
    //获取一个用户的心电记录；
    public void getBuUserId(String userId, Long startTime, Long endTime, int index, int size, final APILister.Success<List<EcgRecord>> success) {
        // Time bounds may be null and are then omitted; URLContest.ecgRecordsByUser shows the
        // resulting query.
        String url = URLContest.ecgRecordsByUser(userId ,startTime ,endTime ,index ,size);
        rest.baseRequest(Rest.REST_METHOD.GET, url,null,null, new RestReponse(){
            @Override
            public void success(String json) {
                Gson g = new Gson();
                // The TypeToken keeps the element type, so each element becomes an EcgRecord.
                List<EcgRecord> r = g.fromJson(json, new TypeToken<List<EcgRecord>>(){}.getType());
                success.success(r);
            }
            @Override
            public void fail() {
            }
        });
    }
    //通过编号获取一个心电数据；
    public void getById(String id,final APILister.Success<EcgRecord> success) {
        // The id is placed in the path as-is, without URL encoding.
        String url = URLContest.ecgRecordInfo(id);
        rest.baseRequest(Rest.REST_METHOD.GET, url,null,null, new RestReponse(){
            @Override
            public void success(String json) {
                Gson g = new Gson();
                EcgRecord r = g.fromJson(json, new TypeToken<EcgRecord>(){}.getType());
                success.success(r);
            }
            @Override
            public void fail() {
            }
        });
    }
}
