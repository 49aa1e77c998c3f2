/*
 * Reads the body as a string and parses it as a JSON array of EmptyRes, the list form of the
 * single EmptyRes parsed by the submit callbacks; subclasses handle the outcome.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class EmptyListCall extends Callback<List<EmptyRes>> {

    @Override
    public List<EmptyRes> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result, EmptyRes.class);
    }

}
