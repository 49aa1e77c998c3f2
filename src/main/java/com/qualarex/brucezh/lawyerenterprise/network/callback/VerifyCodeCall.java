/*
 * Turns the reply body into a VerifyCodeResponse, a Serializable class with no fields, so the
 * parsed object carries no data; subclasses implement the handlers that react to success or
 * failure.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.VerifyCodeResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Description：验证码验证call <br/>
 */
public abstract class VerifyCodeCall extends Callback<VerifyCodeResponse> {

    @Override
    public VerifyCodeResponse parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,VerifyCodeResponse.class);
    }
}
