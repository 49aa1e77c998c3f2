/*
 * Parses a reply into a single ReplyRes. Subclasses implement both result handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ReplyRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ReplyCall extends Callback<ReplyRes> {
    @Override
    public ReplyRes parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the one-shot body whole before mapping it onto ReplyRes.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, ReplyRes.class);
    }

}
