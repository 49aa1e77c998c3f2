/*
 * Parses a reply into one LikePeopleBean. Subclasses implement onResponse and onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.bean.LikePeopleBean;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LikePeopleCall extends Callback<LikePeopleBean> {


    @Override
    public LikePeopleBean parseNetworkResponse(Response response, int id) throws Exception {
        // Consumes the one-shot body as text, then maps it onto LikePeopleBean through
        // JsonManager.jsonToBean.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, LikePeopleBean.class);
    }

}
