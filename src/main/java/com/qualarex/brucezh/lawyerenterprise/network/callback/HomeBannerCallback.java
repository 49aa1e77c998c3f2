/*
 * Reads the body as a string and passes it to JsonManager.jsonToList with the nested DataBean
 * class, giving subclasses a list of banner data beans to handle in onResponse.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.HomeBannerRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class HomeBannerCallback extends Callback<List<HomeBannerRes.DataBean>> {

    @Override
    public List<HomeBannerRes.DataBean> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result, HomeBannerRes.DataBean.class);
    }

}
