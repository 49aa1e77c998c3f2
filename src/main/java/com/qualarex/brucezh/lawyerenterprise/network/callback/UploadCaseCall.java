/*
 * Parses a reply into one UploadCaseRes, leaving onResponse and onError to the subclass that
 * issues the request.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadCaseRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UploadCaseCall extends Callback<UploadCaseRes> {
    @Override
    public UploadCaseRes parseNetworkResponse(Response response, int id) throws Exception {
        // Consumes the one-shot body whole before mapping it with jsonToBean.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, UploadCaseRes.class);
    }

}
