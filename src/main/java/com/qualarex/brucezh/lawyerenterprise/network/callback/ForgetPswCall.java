/*
 * Converts the response body into a single ForgetPswResponse, the same read-then-parse step used
 * by the password change callback; subclasses deal with the result and errors.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ForgetPswResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ForgetPswCall extends Callback<ForgetPswResponse>{

    @Override
    public ForgetPswResponse parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, ForgetPswResponse.class);
    }

}
