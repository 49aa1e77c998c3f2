/*
 * Parses a reply into a single LawHelpItemRes.ItemBean, which LawHelpCall parses as a list. The
 * handlers are left to subclasses.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SingleLawHelpCall extends Callback<LawHelpItemRes.ItemBean> {
    @Override
    public LawHelpItemRes.ItemBean parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body once in full, then maps it onto one ItemBean.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, LawHelpItemRes.ItemBean.class);
    }
}
