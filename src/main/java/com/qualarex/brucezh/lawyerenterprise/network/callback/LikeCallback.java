/*
 * Parses a reply into one LikeBean for the subclass's onResponse. The subclass also handles
 * errors.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.bean.LikeBean;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LikeCallback extends Callback<LikeBean> {
    @Override
    public LikeBean parseNetworkResponse(Response response, int id) throws Exception {
        // The body stream can be read only once, so it is taken whole here before parsing.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, LikeBean.class);
    }

}
