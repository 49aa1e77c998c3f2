/*
 * Parses a server reply into a list of LawInfoRes. The caller's subclass supplies onResponse and
 * onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawInfoRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LawInfoCall extends Callback<List<LawInfoRes>> {

    @Override
    public List<LawInfoRes> parseNetworkResponse(Response response, int id) throws Exception {
        // Reading the body as a string consumes it, so this method must be its only reader.
        String result = response.body().string();
        return JsonManager.jsonToList(result, LawInfoRes.class);
    }
}
