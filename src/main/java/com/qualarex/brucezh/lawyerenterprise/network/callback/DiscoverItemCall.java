/*
 * Parses a JSON array response into DiscoverItemBean objects, the nested bean of
 * DiscoverResponseItem rather than the DiscoverResponse bean used by the discover callback;
 * subclasses implement onResponse and onError.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.DiscoverResponseItem;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class DiscoverItemCall extends Callback<List<DiscoverResponseItem.DiscoverItemBean>>{

    @Override
    public List<DiscoverResponseItem.DiscoverItemBean> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result, DiscoverResponseItem.DiscoverItemBean.class);
    }

}
