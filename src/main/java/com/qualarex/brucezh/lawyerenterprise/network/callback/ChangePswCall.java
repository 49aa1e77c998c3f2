/*
 * Reads the response body as text and converts it into a single ChangePswResponse object; being
 * abstract, it needs a subclass to handle success and failure.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ChangePswResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ChangePswCall extends Callback<ChangePswResponse>{

    @Override
    public ChangePswResponse parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, ChangePswResponse.class);
    }

}
