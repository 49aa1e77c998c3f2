/*
 * Parses a server reply into a single LawHelpStateRes object for the subclass's onResponse, and
 * leaves both result handlers to the subclass.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpStateRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LawHelpStateCall extends Callback<LawHelpStateRes> {

    @Override
    public LawHelpStateRes parseNetworkResponse(Response response, int id) throws Exception {
        // The whole body becomes one string before parsing, so the full reply is held in memory at
        // once.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, LawHelpStateRes.class);
    }
}
