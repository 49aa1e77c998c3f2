/*
 * Parses a reply into a list of MicroFilmBean. Subclasses handle both success and error.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.bean.MicroFilmBean;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class MicroCall extends Callback<List<MicroFilmBean>> {
    @Override
    public List<MicroFilmBean> parseNetworkResponse(Response response, int id) throws Exception {
        // The body is consumed here as one string and then mapped to a list of the element class.
        String result = response.body().string();
        return JsonManager.jsonToList(result, MicroFilmBean.class);
    }
}
