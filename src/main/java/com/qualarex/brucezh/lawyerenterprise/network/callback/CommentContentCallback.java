/*
 * Parses a JSON array response into a list of CommentContentResponse objects. Unlike the single
 * comment callback, the element type here is the response class itself rather than a nested bean.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.CommentContentResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class CommentContentCallback extends Callback<List<CommentContentResponse>> {

    @Override
    public List<CommentContentResponse> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result, CommentContentResponse.class);
    }

}
