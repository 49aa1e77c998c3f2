/*
 * Parses a reply into a list of NewListRes, where NewCall expects a single object. The caller's
 * subclass supplies onResponse and onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewListRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class NewListCall extends Callback<List<NewListRes>> {
    @Override
    public List<NewListRes> parseNetworkResponse(Response response, int id) throws Exception {
        // Consumes the one-shot body before passing the text and element class to jsonToList.
        String result = response.body().string();
        return JsonManager.jsonToList(result, NewListRes.class);
    }
}
