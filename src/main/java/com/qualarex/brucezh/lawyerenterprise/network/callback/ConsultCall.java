/*
 * Maps a response body onto a single ConsultItem, the same item type the consult list callback
 * parses as an array; result and error handling are left to subclasses.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ConsultCall extends Callback<ConsultResponse.ConsultItem> {

    @Override
    public ConsultResponse.ConsultItem parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, ConsultResponse.ConsultItem.class);
    }

}
