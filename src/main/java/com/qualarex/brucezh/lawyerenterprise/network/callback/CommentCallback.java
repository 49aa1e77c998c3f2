/*
 * Reads a response body as a string and maps it onto one CommentBean with JsonManager; subclasses
 * must implement onResponse and onError to use it.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.bean.CommentBean;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CommentCallback extends Callback<CommentBean> {

    @Override
    public CommentBean parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, CommentBean.class);
    }
}
