/*
 * Reads the reply body as one string and parses it into an EmptyRes, which declares no fields, so
 * nothing is taken from the reply; concrete subclasses implement the result handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Description：上传音频文件call <br/>
 */
public abstract  class UploadVoiceCall extends Callback<EmptyRes> {

    @Override
    public EmptyRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,EmptyRes.class);
    }
}
