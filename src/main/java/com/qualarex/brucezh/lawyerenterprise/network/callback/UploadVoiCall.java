/*
 * Reads the reply body as a string and turns it into an UploadRes with JsonManager; any exception
 * from reading or parsing leaves the method, which declares throws Exception.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UploadVoiCall extends Callback<UploadRes> {

    @Override
    public UploadRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, UploadRes.class);
    }
}
