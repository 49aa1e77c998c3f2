/*
 * Parses a reply into one LoginResponse, which becomes the subclass's onResponse argument.
 * Failures go to the subclass's onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LoginResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LoginCall extends Callback<LoginResponse> {
    @Override
    public LoginResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body once; calling string() again on the same response would fail.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, LoginResponse.class);
    }

}
