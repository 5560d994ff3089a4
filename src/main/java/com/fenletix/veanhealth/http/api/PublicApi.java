/*
 * Asks the server to send a registration SMS code to a phone number.
 */
package com.fenletix.veanhealth.http.api;

import android.content.Context;

import com.fenletix.veanhealth.http.rest.Rest;
import com.fenletix.veanhealth.http.rest.RestReponse;

import java.util.HashMap;
import java.util.Map;

//公用接口合集；
public class PublicApi  extends BaseApi{
    public PublicApi(Context context) {
        super(context);
    }

    public void smsRegisterCode(String phone,APILister.Success success) {
        String url = URLContest.smsRegisterCode();
        Map<String,Object> map = new HashMap<>();
        // The phone number is sent as a one-field JSON body built by getJsonStr.
        map.put("phone",phone);
        rest.baseRequest(Rest.REST_METHOD.POST, url,null,rest.getJsonStr(map), new RestReponse(){
            @Override
            public void success(String json) {
                   // Success carries no data; the callback gets null once the server reports code
                   // 2000.
                   success.success(null);
            }
            @Override
            public void fail() {
            }
        });
    }
}
