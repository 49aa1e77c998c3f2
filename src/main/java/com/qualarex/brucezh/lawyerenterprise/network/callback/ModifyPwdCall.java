/*
 * Parses a reply into the shared NormalRes type, which is the same type ResetPwdCall produces.
 * Subclasses supply the handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.NormalRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ModifyPwdCall extends Callback<NormalRes> {
    @Override
    public NormalRes parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the one-shot body fully before handing the text to jsonToBean.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, NormalRes.class);
    }
}
