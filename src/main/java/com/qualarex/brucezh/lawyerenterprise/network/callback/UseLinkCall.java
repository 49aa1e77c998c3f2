/*
 * Parses a reply whose body is a JSON array into a List of UseLinkRes.LinkItem with
 * JsonManager.jsonToList, rather than into one bean, so subclasses receive the list itself.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.UseLinkRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class UseLinkCall extends Callback<List<UseLinkRes.LinkItem>>{

    @Override
    public List<UseLinkRes.LinkItem> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToList(result, UseLinkRes.LinkItem.class);
    }
}
