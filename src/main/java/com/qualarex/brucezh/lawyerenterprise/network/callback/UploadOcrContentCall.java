/*
 * Reads the reply body and maps it onto an EmptyRes, which declares no fields, so the parsed
 * result carries no data; subclasses supply the result handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UploadOcrContentCall extends Callback<EmptyRes> {
    @Override
    public EmptyRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,EmptyRes.class);
    }
}
