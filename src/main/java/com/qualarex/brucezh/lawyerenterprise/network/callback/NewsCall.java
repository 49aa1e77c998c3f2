/*
 * Parses a reply into a list of NewsResponse.NewsBean. The list is delivered to the subclass's
 * onResponse, and errors are left to the subclass.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewsResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class NewsCall extends Callback<List<NewsResponse.NewsBean>> {
    @Override
    public List<NewsResponse.NewsBean> parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body once into memory, and JsonManager then builds one NewsBean per list
        // element.
        String result = response.body().string();
        return JsonManager.jsonToList(result, NewsResponse.NewsBean.class);
    }
}
