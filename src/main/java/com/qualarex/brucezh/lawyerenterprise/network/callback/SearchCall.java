/*
 * Turns a search response into an AllOtherInfoRes; subclasses supply the success and error
 * handling required by the Callback base.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.AllOtherInfoRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Callback --> Search
 */

public abstract class SearchCall extends Callback<AllOtherInfoRes> {
    @Override
    public AllOtherInfoRes parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body as text; an OkHttp body can be read only once.
        String result = response.body().string();

        return JsonManager.jsonToBean(result, AllOtherInfoRes.class);
    }
}
