/*
 * Reads the full reply body as a string and builds a UserInfoResponse from it with
 * JsonManager.jsonToBean; concrete subclasses decide what happens with the parsed result or an
 * error.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.UserInfoResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Description：用户信息<br/>
 */

public abstract class UserInfoCall extends Callback<UserInfoResponse> {
    @Override
    public UserInfoResponse parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, UserInfoResponse.class);
    }
}
