/*
 * Parses a reply into one PhoneServiceResponse, leaving onResponse and onError to the concrete
 * subclass.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.PhoneServiceResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class PhoneServiceCall extends Callback<PhoneServiceResponse> {
    @Override
    public PhoneServiceResponse parseNetworkResponse(Response response, int id) throws Exception {
        // The one-shot body is consumed here as text, so it must not be read elsewhere beforehand.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, PhoneServiceResponse.class);
    }
}
