/*
 * Parses a server reply into a list of LawTitleItemRes.TitleBean, which is the value delivered to
 * the subclass's onResponse. Error handling stays with the subclass.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawTitleItemRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LawTitleCall extends Callback<List<LawTitleItemRes.TitleBean>> {
    @Override
    public List<LawTitleItemRes.TitleBean> parseNetworkResponse(Response response, int id) throws Exception {
        // The one-shot body is read fully here, then handed to JsonManager with the element class.
        String result = response.body().string();
        return JsonManager.jsonToList(result, LawTitleItemRes.TitleBean.class);
    }
}
