/*
 * Parses a reply into one RegisterResponse for the subclass's onResponse. Errors are handled by
 * the subclass.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.RegisterResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class RegisterCall extends Callback<RegisterResponse> {
    @Override
    public RegisterResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Takes the full body as a string in one read, then maps it with jsonToBean.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, RegisterResponse.class);
    }
}
