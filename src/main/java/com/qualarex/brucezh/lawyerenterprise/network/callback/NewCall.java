/*
 * Parses a reply into a single NewListRes object. NewListCall parses the same type as a list.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewListRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NewCall extends Callback<NewListRes> {
    @Override
    public NewListRes parseNetworkResponse(Response response, int id) throws Exception {
        // The whole body is read as text once; no other reader may touch it afterwards.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, NewListRes.class);
    }

}
