/*
 * Converts the response text into a list of EnterpriseConsultItem objects through JsonManager; the
 * class is abstract, so each use supplies onResponse for the list and onError for failures.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.EnterpriseConsultRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class EnterpriseConsultCall extends Callback<List<EnterpriseConsultRes.EnterpriseConsultItem>>{

    @Override
    public List<EnterpriseConsultRes.EnterpriseConsultItem> parseNetworkResponse(Response response, int id) throws Exception {
        String res = response.body().string();
        return JsonManager.jsonToList(res, EnterpriseConsultRes.EnterpriseConsultItem.class);
    }
}
