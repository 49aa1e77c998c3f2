/*
 * Reads the whole reply body and maps it onto a VersionRes, which holds the edition, Url, Type and
 * VersionDetails list; subclasses act on the parsed result.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.VersionRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 版本更新详情
 */

public abstract class VersionContentCall extends Callback<VersionRes> {

    @Override
    public VersionRes parseNetworkResponse(Response response, int id) throws Exception {
        String res=response.body().string();
        return JsonManager.jsonToBean(res,VersionRes.class);
    }
}
