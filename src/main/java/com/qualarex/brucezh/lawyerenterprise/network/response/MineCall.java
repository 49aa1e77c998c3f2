/*
 * Callback base that reads the reply body and builds a MineResponse with JsonManager.jsonToBean;
 * concrete subclasses implement the result handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class MineCall extends Callback<MineResponse> {

    @Override
    public MineResponse parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, MineResponse.class);
    }


}
