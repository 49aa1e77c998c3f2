/*
 * Parses the response as a JSON array into a list of ConsultItem objects through JsonManager, for
 * subclasses that implement onResponse and onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ConsultListCall extends Callback<List<ConsultResponse.ConsultItem>>{

    @Override
    public List<ConsultResponse.ConsultItem> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result, ConsultResponse.ConsultItem.class);
    }

}
