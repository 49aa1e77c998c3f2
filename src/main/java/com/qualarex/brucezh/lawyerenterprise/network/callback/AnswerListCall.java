/*
 * Parses an HTTP response body as a JSON array of answer list beans for the OkHttp callback
 * library; subclasses supply onResponse and onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.AnswerListResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class AnswerListCall extends Callback<List<AnswerListResponse.AnswerListBean>> {

    @Override
    public List<AnswerListResponse.AnswerListBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body at once, and the body cannot be read again afterwards.
        String result = response.body().string();
        return JsonManager.jsonToList(result, AnswerListResponse.AnswerListBean.class);
    }
}
