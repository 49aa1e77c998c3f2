/*
 * Reads the response body into a string and maps it onto a single LawDetailRes object with
 * JsonManager; subclasses implement onResponse and onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawDetailRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LawDetailCall extends Callback<LawDetailRes>{

    @Override
    public LawDetailRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, LawDetailRes.class);
    }

}
