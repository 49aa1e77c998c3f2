/*
 * Parses a reply into one CaseRes object. Subclasses supply both result handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.CaseRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UploadConsultCall extends Callback<CaseRes> {
    @Override
    public CaseRes parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body once into a string, which jsonToBean maps onto CaseRes.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, CaseRes.class);
    }

}
