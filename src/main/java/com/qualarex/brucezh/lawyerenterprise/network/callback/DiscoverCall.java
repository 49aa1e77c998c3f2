/*
 * Turns a response body into a list of DiscoverBean entries by reading it as a string and passing
 * it to JsonManager; each subclass handles the list and any failure.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.DiscoverResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class DiscoverCall extends Callback<List<DiscoverResponse.DiscoverBean>>{

    @Override
    public List<DiscoverResponse.DiscoverBean> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result, DiscoverResponse.DiscoverBean.class);
    }

}
