/*
 * Parses a server reply into a list of LawHelpItemRes.ItemBean. Subclasses supply onResponse and
 * onError and receive the list this parser returns.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LawHelpCall extends Callback<List<LawHelpItemRes.ItemBean>> {

    @Override
    public List<LawHelpItemRes.ItemBean> parseNetworkResponse(Response response, int id) throws Exception {
        // The body is one-shot, so it is read whole here and nothing else may consume it first.
        String result = response.body().string();
        return JsonManager.jsonToList(result, LawHelpItemRes.ItemBean.class);
    }
}
