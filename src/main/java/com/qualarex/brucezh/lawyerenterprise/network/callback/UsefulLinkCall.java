/*
 * Reads the reply body and parses it as a list of UsefulLinkResponse.UsefulLinkBean through
 * JsonManager.jsonToList, the same list parsing UseLinkCall does for its own item type; subclasses
 * handle the resulting list.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.UsefulLinkResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class UsefulLinkCall extends Callback<List<UsefulLinkResponse.UsefulLinkBean>> {
    @Override
    public List<UsefulLinkResponse.UsefulLinkBean> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result,UsefulLinkResponse.UsefulLinkBean.class);
    }
}
