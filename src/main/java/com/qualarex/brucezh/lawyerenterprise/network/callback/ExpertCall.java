/*
 * Parses a response body into one ExpertResponse object through JsonManager and leaves onResponse
 * and onError to concrete subclasses.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ExpertResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExpertCall extends Callback<ExpertResponse> {

    @Override
    public ExpertResponse parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, ExpertResponse.class);
    }

}
